/*
 * Holds the result of confirming a booking, with its message and booking id.
 */
package com.weldaria.oyerider.model

class ConfirmBookingResponse {
    var status = false
    lateinit var message: String
    /**
     * Stays 60 unless it is set.
     */
    var pendingBookingTimer: Long = 60
    lateinit var bookingId: String
}
