package com.weldaria.oyerider.model

import java.io.Serializable

class CancelRideReasonResponse : Serializable {
    var status: Boolean = false
    lateinit var message: String
    lateinit var data: ArrayList<CancelRideReason>

    /**
     * Being inner, each reason references its outer response, which serializes along with it.
     */
    inner class CancelRideReason : Serializable {
        lateinit var id: String
        lateinit var description: String
    }
}
