/*
 * Gson-mapped envelope around the map Data payload, adding status, numeric code, message and
 * timestamp as plain fields.
 */
package com.weldaria.oyerider.model.map

import com.google.gson.annotations.SerializedName

data class LocateOnMapData(
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("code")
    val code: Int,
    @SerializedName("message")
    val message: String,
    @SerializedName("data")
    val data: Data,
    @SerializedName("timestamp")
    val timestamp: String
)
