/*
 * Holds a stand list response with status, code, message, destination stands and frequent stands,
 * both lists as PickupStand.
 */
package com.weldaria.oyerider.model

import com.google.gson.annotations.SerializedName

class DestinationStandsResponse {
    var status = false
    var statusCode = 0
    lateinit var message: String

    /**
     * Gson fills this field from the JSON key data, since the field name differs.
     */
    @SerializedName(value = "data")
    lateinit var destinationStands: ArrayList<PickupStand>

    /**
     * Reading this before it is assigned throws, as with every lateinit field.
     */
    lateinit var frequentStands: ArrayList<PickupStand>
}
