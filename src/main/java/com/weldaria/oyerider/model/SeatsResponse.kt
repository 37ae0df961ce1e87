/*
 * Holds a seat list reply: a status flag, a message and the seats returned.
 */
package com.weldaria.oyerider.model

import java.io.Serializable
import java.util.ArrayList

class SeatsResponse: Serializable {
    lateinit var message: String
    var status: Boolean = false
    lateinit var data: ArrayList<Seat>


    /**
     * Being inner, each Seat keeps a reference to its SeatsResponse.
     */
    inner class Seat: Serializable {
        lateinit var rideTypeId: String
        lateinit var seatName: String
        lateinit var count: String
    }
}
