/*
 * One selectable payment option, with an optional bank code, card details, VPA and Android
 * Drawable.
 */
package com.weldaria.oyerider.model

import android.graphics.drawable.Drawable

/**
 * category, name, title and icon have no defaults, so every caller must pass them; the other
 * fields default to null.
 */
data class PaymentOption(var category: String?,
                         var categoryLabel: String? = null,
                         var name: String?,
                         var title: String?,
                         var icon: String?,
                         var androidIdentifier: String? = null,
                         var descriptionText: String? = null,
                         var bankCode: String? = null,
                         var cardDetails: CardDetails? = null,
                         var vpa: String? = null,
                         var drawable: Drawable? = null)
