/*
 * Wraps a nested Data object together with a status flag and message.
 */
package com.weldaria.oyerider.model.paytm

data class PaytmChecksumResponse(
        var status: Boolean,
        var data: Data,
        var message: String
)
