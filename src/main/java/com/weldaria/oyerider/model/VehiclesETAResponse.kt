/*
 * Response holding a status flag, a message and a list of per-transport-type ETA entries with
 * coordinates, all stored as strings.
 */
package com.weldaria.oyerider.model

import java.util.ArrayList

class VehiclesETAResponse {

    var status: Boolean = false
    /**
     * Reading message or data before they are assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var message: String
    lateinit var data:ArrayList<Vehicles>

    inner class Vehicles{
        lateinit var transportTypeId:String
        lateinit var minEta:String
        lateinit var lat:String
        lateinit var lon:String
    }
}
