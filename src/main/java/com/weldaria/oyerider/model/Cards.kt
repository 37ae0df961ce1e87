/*
 * Holds one card entry, the element type of LinkedMetroCardResponse's card list.
 */
package com.weldaria.oyerider.model

data class Cards(
    var id: Int,
    var name: String,
    var card_identifier: String,
    var card_type_id: Int,
    var active: String
)
