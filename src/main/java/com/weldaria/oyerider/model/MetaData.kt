/*
 * Holds a nullable id, type and amount, with the amount kept as text.
 */
package com.weldaria.oyerider.model

data class MetaData (
    var id: Int?,
    var type: String?,
    var amount: String?
)
