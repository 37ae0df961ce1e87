/*
 * Holds a status flag, a message and a paytm_token string.
 */
package com.weldaria.oyerider.model.paytm

data class PaytmVerifyOTPResponse(
        var status: Boolean,
        var paytm_token: String,
        var message: String
)
