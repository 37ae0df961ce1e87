package com.weldaria.oyerider.model.paytm

/**
 * Reply to unlinking the Paytm wallet.
 */
data class DelinkPaytmResponse(
        var status: Boolean,
        var message: String?
)
