/*
 * Describes one payment group: its type, title, description and color strings, component and row
 * type labels, and its options.
 */
package com.weldaria.oyerider.model

/**
 * popularBanks and floater default to null, so callers may leave them out.
 */
data class PaymentModes(var paymentType: String?,
                        var title: String?,
                        var componentType: String?,
                        var rowType: String?,
                        var descriptionText: String?,
                        var descriptionColor: String?,
                        var titleColor: String?,
                        var paymentOptions: ArrayList<PaymentOption>?,
                        var popularBanks: ArrayList<PopularBank>? = null,
                        var floater: Attributes? = null

)
