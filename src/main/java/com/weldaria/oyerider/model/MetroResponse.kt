package com.weldaria.oyerider.model

/**
 * Response with a status, a message and a list of Metro entries.
 */
data class MetroResponse (
    var status: Boolean,
    var message: String,
    var metro : ArrayList<Metro>
)
