/*
 * Pairs a status flag and message with a balance kept as text.
 */
package com.weldaria.oyerider.model.paytm

data class PaytmBalanceResponse(
        var status: Boolean,
        var balance: String,
        var message: String
)
