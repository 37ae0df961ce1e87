/*
 * Holds a booking's driver id, state, ETA and driver position, with the ETA starting empty.
 */
package com.weldaria.oyerider.model

class FirebaseBookingModel {
    var driverId: Long? = null
    var state: Long? = null
    var eta: String = ""
    var driverLat: Double? = null
    var driverLon: Double? = null
}
