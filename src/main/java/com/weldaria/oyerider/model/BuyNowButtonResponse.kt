/*
 * Carries a buy button's state, label, active flag, message and selling price.
 */
package com.weldaria.oyerider.model

data class BuyNowButtonResponse(
    var status: Boolean,
    var state: String,
    var state_label: String,
    var active: Boolean,
    var message: String,
    var selling_price: String
)
