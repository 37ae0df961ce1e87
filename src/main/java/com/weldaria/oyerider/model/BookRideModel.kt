/*
 * Collects one ride booking's choices as they are made, including ride type, seats, pickup and
 * destination stands, fare, promocode and payment mode, and is Serializable so the whole model can
 * be passed along as one object.
 */
package com.weldaria.oyerider.model

import java.io.Serializable

class BookRideModel : Serializable {
    var rideTypeId: String? = null
    var seatsListResponse: SeatsResponse? = null
    var seatSelected: SeatsResponse.Seat? = null
    var seatSelectedCount: String? = null
    var regionId: String? = null
    var currentLatitude: Double = 0.0
    var currentLongitude: Double = 0.0
    var pickupStand: PickupStand? = null
    var destinationStand: PickupStand? = null
    /**
     * These lateinit ids, like bookingId below, throw UninitializedPropertyAccessException if read
     * before being assigned.
     */
    lateinit var vehicleId: String
    lateinit var routeId: String
    lateinit var driverId: String
    var fareDetails: List<SeatFareResponse>? = null
    var fareSelected: SeatFareResponse? = null
    var promocodeApplied: PromocodeResponse.Promocode? = null
    var paymentMode: PaymentModeResponse.PaymentMode? = null
    var regionDetailsResponse: RegionDetailsResponse? = null
    var qrCode: String? = null
    var seatsCountList: ArrayList<String>? = null
    lateinit var bookingId: String
    /**
     * These defaults hold until overwritten, so coupons auto-apply unless turned off.
     */
    var transportationId: String = "1"
    var autoApplyCoupon: Boolean = true
}
