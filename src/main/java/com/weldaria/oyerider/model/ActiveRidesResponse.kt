/*
 * Holds a ride-booking response as a serializable object: a status flag and message wrap one
 * BookRideDetails record, which may link to an optional SanitizedData record. All fields are
 * mutable and get filled in by assignment after construction.
 */
package com.weldaria.oyerider.model

import java.io.Serializable

class ActiveRidesResponse : Serializable {
    var status = false
    /**
     * Reading message or data before it is assigned throws UninitializedPropertyAccessException;
     * it does not return null.
     */
    lateinit var message: String
    lateinit var data: BookRideDetails

    /**
     * Being inner, each instance keeps a reference to its enclosing response, so it can only be
     * created through one, and serializing it also serializes that response.
     */
    inner class BookRideDetails : Serializable {
        var vehicleId: Int? = null
        /**
         * Like the other lateinit strings here, id has no default and must be set before it is
         * read.
         */
        lateinit var id: String
        lateinit var distance: String
        var rideTypeId = 0
        var waitTime: Long = 0
        var rideId: Long = 0
        lateinit var remarkId: String
        var seat = 0
        var pickupStandLon = 0.0
        var startAddress = ""
        var endAddress = ""
        var bookingId: Long = 0
        var allotedAt = ""
        var crn = ""
        var bookedAt: String? = null
        lateinit var otp: String
        var transportTypeId = 0
        var routeFare = ""
        var actualFare = ""
        var fare: Long = 0
        var instaFare: String? = null
        var totalBill = ""
        var oyeFee = ""
        var oyeMoneyPlusAmount = ""
        var coupon: String? = null
        var oyeMoneyAmount = ""
        var discountFare = 0
        var beforeDiscountFare = ""
        var pickupStandLat = 0.0
        var transportType = ""
        var stateLabel = ""
        var discount = ""
        var etaMin = ""
        var state = 0
        var endStandLon = 0.0
        lateinit var travelTime: String
        var rideState = false
        lateinit var driverName: String
        var mode: String? = ""
        lateinit var oyeNumber: String
        var startTime = ""
        var startDate = ""
        var paymentMode: String? = null
        var accessFee = 0
        var endStandLat = 0.0
        /**
         * Stays null unless assigned, so check it before reading its fields.
         */
        var sanitizedData: SanitizedData? = null
        var sanitizationTitle = ""
        var lifestyleTitle = ""
        /**
         * Starts at 60 when never assigned, while the other numeric fields start at zero.
         */
        var pendingBookingTimer: Long = 60
        var driverId = ""
        var driverProfilePic = ""
        var freshDeskTicketId = ""
        var regionId: String? = null
        var referralPopupEnable = false
        var referralPopupMsg = ""
        var showRating = false
        var bannerCategory: String? = null
        var bannerType: String? = null
    }

    /**
     * Also inner, so it carries a link to the outer response; every field starts null.
     */
    inner class SanitizedData : Serializable {
        var driverTemperatureImageUrl: String? = null
        var driverTemperature: String? = null
        var sanitizedAt: String? = null
        var expiredAt: String? = null
        var sanitizedImages: ArrayList<String>? = null
        var imageHeading: String? = null
        var vehicleSanitizedImageUrl: String? = null
        var sanitizedTips: ArrayList<String>? = null
    }
}
