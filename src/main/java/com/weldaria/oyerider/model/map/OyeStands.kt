/*
 * One stand in the map response, with a numeric id and region, a separate string stand id, name
 * and distance text, and latitude and longitude as doubles.
 */
package com.weldaria.oyerider.model.map

import com.google.gson.annotations.SerializedName

data class OyeStands(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("subName") val subName: String,
    @SerializedName("distanceText") val distanceText: String,
    @SerializedName("oyeStandId") val oyeStandId: String,
    @SerializedName("regionId") val regionId: Int,
    @SerializedName("lat") val lat: Double,
    @SerializedName("lon") val lon: Double
)
