/*
 * Holds a status flag, message, state text and an integer error code.
 */
package com.weldaria.oyerider.model.paytm

data class PaytmGenerateOTPResponse(
        var status: Boolean,
        var message: String,
        var state: String,
        var error_code: Int
)
