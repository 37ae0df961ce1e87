/*
 * Carries a status flag, a list of benefit strings and a message.
 */
package com.weldaria.oyerider.model

data class PaytmBenefitResponse(
        var status: Boolean,
        var paytm_benefits: ArrayList<String>,
        var message: String
)
