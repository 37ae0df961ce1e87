/*
 * Card name, number, expiry month and year, and CVV, each nullable and defaulting to null.
 */
package com.weldaria.oyerider.model

data class CardDetails(var cardName: String? = null, var cardNumber: String? = null, var expiryMonth: String? = null,
                       var expiryYear: String? = null, var cvv: String? = null)
