/*
 * Holds one place entry from pre-search JSON, which Gson maps through the @SerializedName keys: a
 * name, coordinates, an id, an icon, a usage frequency with its text, a distance text, a
 * background colour and a category title.
 */
package com.weldaria.oyerider.model.presearch

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The JSON key title fills categoryTitle, and the null defaults of subName and placeId apply only
 * when the class is built from Kotlin code.
 */
data class Data(
    @SerializedName("name")
    var name: String,
    @SerializedName("subName")
    var subName: String? = null,
    @SerializedName("lon")
    var lon: Double,
    @SerializedName("id")
    var id: Int,
    @SerializedName("lat")
    var lat: Double,
    @SerializedName("icon")
    var icon: String,
    @SerializedName("frequency")
    var frequency: Int?,
    @SerializedName("placeId")
    var placeId: String? = null,
    @SerializedName("frequencyText")
    var frequencyText: String,
    @SerializedName("distanceText")
    var distanceText: String,
    @SerializedName("backgroundColor")
    var backgroundColor: String,
    @SerializedName("title")
    var categoryTitle: String?
) : Serializable
