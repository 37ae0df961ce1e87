/*
 * Pairs an Attributes value with a ride type id, which Gson reads from ride_type_id.
 */
package com.weldaria.oyerider.model

import com.google.gson.annotations.SerializedName

data class BookRideBanner(var data: Attributes? = null,
                          @SerializedName("ride_type_id")
                          var rideTypeId: String? = null)
