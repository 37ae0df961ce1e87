/*
 * Response with a status, a message and a list of Cards.
 */
package com.weldaria.oyerider.model

data class LinkedMetroCardResponse (
    var status: Boolean,
    var cards : ArrayList<Cards>,
    var message: String
)
