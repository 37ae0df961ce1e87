package com.weldaria.oyerider.model

import java.io.Serializable

class CancelRideReasonResponse : Serializable {
    var status: Boolean = false
    lateinit var message: String
    lateinit var data: ArrayList<CancelRideReason>

    /**
     * Nested, not inner: Gson creates each reason without an outer response.
     */
    class CancelRideReason : Serializable {
        lateinit var id: String
        lateinit var description: String
    }
}
