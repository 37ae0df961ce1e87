/*
 * Holds a promo offer's title, an optional visibility flag and a title color string.
 */
package com.weldaria.oyerider.model

data class PromocodeOffers(
    var title: String?,
    var visibility: Boolean?,
    var titleColor: String?)
