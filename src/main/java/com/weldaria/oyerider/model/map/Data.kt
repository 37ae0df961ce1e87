/*
 * Gson-mapped payload for the map screen, carrying a base URL, the list of stands with
 * coordinates, separate header settings for pickup and drop, and several prompt and warning
 * strings.
 */
package com.weldaria.oyerider.model.map

import com.google.gson.annotations.SerializedName
import com.weldaria.oyerider.model.presearch.PreSearchCategories

/**
 * Four JSON keys differ from their property names: riderFilteredOyeStands, pickUpHeaderInfo,
 * dropHeaderInfo and rideTypeVisibility.
 */
data class Data(
    @SerializedName("s3BaseUrl") val s3BaseUrl: String,
    @SerializedName("oyeStands") val oyeStands: List<OyeStands>,
    @SerializedName("confirmPickupInfo") val confirmPickupInfo: String,
    @SerializedName("riderFilteredOyeStands") val destinationStandsData: PreSearchCategories? = null,
    @SerializedName("pickUpHeaderInfo") val pickupHeader: HeaderInfo,
    @SerializedName("dropHeaderInfo") val destinationHeader: HeaderInfo,
    @SerializedName("dragMarkerMsg") val dragMarkerMsg: String,
    @SerializedName("pickupAwayWarning") val pickupAwayWarning: String,
    @SerializedName("noStandInfo") val noStandInfo: String,
    @SerializedName("noServiceArea") val noServiceArea: String,
    @SerializedName("rideTypeVisibility") val showPrivateRidePopup: Boolean = false
)
