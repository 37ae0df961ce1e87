/*
 * Pairs promo offers with payment groups and an optional base URL.
 */
package com.weldaria.oyerider.model

data class PaymentOptions(var offers: PromocodeOffers, var payment: ArrayList<PaymentModes>, var baseUrl: String? = null)
