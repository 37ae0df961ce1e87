/*
 * Models a promocode listing: a status, a message and Promocode entries split into enabled and
 * disabled lists, each with its code, discount terms, optional scope ids and date strings.
 */
package com.weldaria.oyerider.model

import java.io.Serializable

class PromocodeResponse : Serializable {

    var status: Boolean? = null
    lateinit var message:String

    /**
     * Reading either lateinit list before it is assigned throws
     * UninitializedPropertyAccessException instead of yielding an empty list.
     */
    lateinit var enabled: ArrayList<Promocode>

    lateinit var disabled:ArrayList<Promocode>

    class Promocode : Serializable {

        var id: Int? = null
        lateinit var name: String
        lateinit var code: String
        lateinit var description: String

        lateinit var type: String
        var active: Boolean? = null
        lateinit var rideMode: String
        lateinit var discountType: String
        lateinit var discount: String

        var rideTypeId: Int? = null
        var transportTypeId: Int? = null
        var regionId: Int? = null
        lateinit var startDate: String
        lateinit var expiryDate: String
    }

}
