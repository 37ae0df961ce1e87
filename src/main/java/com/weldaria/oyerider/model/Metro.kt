package com.weldaria.oyerider.model

/**
 * Holds the id and name of one metro, as listed in MetroResponse.
 */
data class Metro (
    var id: Int,
    var name: String
)
