/*
 * Holds a seat fare quote: a status flag and message, fare and discount amounts kept as strings,
 * the route ids it covers, and optional coupon, wallet, access fee and low balance details.
 */
package com.weldaria.oyerider.model

import java.io.Serializable
import java.util.ArrayList

class SeatFareResponse: Serializable {
    /**
     * Reading any lateinit field here before it is assigned throws, so it must be set first.
     */
    lateinit var message: String
    var status: Boolean = false
    lateinit var fareAmount: String
    lateinit var totalFare: String
    lateinit var discountedFare: String
    lateinit var discountedAmountInRs: String
    lateinit var routeIds: ArrayList<Int>

    var lowBalance: Boolean = false
    var oyeMoneyAmount: String? = null
    var accessFeeAmount: String? = null
    var count: Int? = null
    var coupon: String? = null
    var couponId: Int? = null
    var discount: String? = null
    var discountedAmount: String? = null
    var isCouponApplied: Boolean = false
    var fareRule: String = ""
}
