/*
 * Describes one region's booking setup: its stand lists, which insta, share and private modes are
 * on with their messages, booking buttons, transport types, payment mode and OTP or QR ride
 * metadata. The nested types are inner classes, so each instance keeps a reference to its
 * enclosing response, and serializing one carries that response with it.
 */
package com.weldaria.oyerider.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RegionDetailsResponse : Serializable {

    var id: Int? = null
    var status: Boolean = false
    var message: String? = null
    var name: String = ""
    var vbnPrefix: String = ""
    /**
     * instaStands, transportTypeIds and standList are lateinit, so reading them before they are
     * set throws, unlike the nullable stand lists.
     */
    lateinit var instaStands:ArrayList<PickupStand>
    var pickupStands:ArrayList<PickupStand>?=null
    var statusCode: Int? = null
    var bookingType: ArrayList<BookingTypeButton>? = null
    var metroStands: ArrayList<PickupStand>? = null
    var instaMode: InstaMode? = null
    var shareMode: ShareMode? = null
    var privateMode: PrivateMode? = null
    var locateOnMap: Boolean= false
    var instantBooking: Int? = null
    lateinit var transportTypeIds: String
    /**
     * Filled from the paymentMode key, whatever the property name suggests.
     */
    @SerializedName("paymentMode")
    var paymentModeForInstant: PaymentModeResponse.PaymentMode? = null
    var transportTypeName: ArrayList<TransportTypeName>? = null
    lateinit var standList: ArrayList<PickupStand>
    var metaData: MetaData?=null

    inner class InstaMode : Serializable {
        /**
         * Takes its value from the instantBooking key inside the insta mode object.
         */
        @SerializedName(value="instantBooking")
        var status: Boolean = false
        var message: String = ""
    }


    inner class ShareMode : Serializable {
        var id: Int = 0
        var status: Boolean = false
        var message: String = ""
    }

    inner class PrivateMode : Serializable {
        var id: Int = 0
        var status: Boolean = false
        var message: String = ""
    }

    inner class TransportTypeName : Serializable {
        var id: Int? = null
        var name: String? = null
    }

    inner class BookingTypeButton : Serializable {
        var active: Int? = null
        var name: String? = null
    }

    inner class MetaData : Serializable {
        var rideViaOtp: Int? = null
        var rideViaOtpAlert: String? = null
        var rideViaQr: Int? = null
    }

}
