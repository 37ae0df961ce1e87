/*
 * Links rider and driver ids with a ride state, all null until set.
 */
package com.weldaria.oyerider.model

class FirebaseRideNodeModel {
    var riderId: Long? = null
    var driverId: Long? = null
    var state: Long? = null
}
