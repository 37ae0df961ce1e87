package com.weldaria.oyerider.model

/**
 * Plain city record with its id, name and the id of its state.
 */
data class City(
        var id: Int,
        var name: String,
        var state_id: Int
)
