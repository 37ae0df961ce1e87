/*
 * A serializable pickup location with a region, optional coordinates, a place id and distance
 * text.
 */
package com.weldaria.oyerider.model

import java.io.Serializable

class PickupStand : Serializable {


    var regionId: Int? = null
    /**
     * Reading name before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var name: String
    var id = 0
    var lat: Double? = null
    var lon: Double? = null
    var placeId: String? = null
    var secondaryName: String? = null
    var distanceText: String? = null
    var isGoogleAddress = false
}
