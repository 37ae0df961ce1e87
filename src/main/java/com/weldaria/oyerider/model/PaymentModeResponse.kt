/*
 * Payment-mode list parsed from JSON, where the data key fills paymentModes; PaymentMode is also
 * Serializable because serializing the list serializes each element.
 */
package com.weldaria.oyerider.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PaymentModeResponse : Serializable {


    var status = false

    lateinit var message: String

    @SerializedName("data")
    lateinit var paymentModes: ArrayList<PaymentMode>

    var recommendedInfo: String? = null


    class PaymentMode: Serializable{
        lateinit var mode: String
        var default = false
        var active = false
        var balance = 0
        var remainingRides = 0
        var lowBalance = 0.0
    }


}
