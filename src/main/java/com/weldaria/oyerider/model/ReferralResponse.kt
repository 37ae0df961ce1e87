/*
 * Holds the status flag and message returned for a referral request.
 */
package com.weldaria.oyerider.model

data class ReferralResponse(
    var status:Boolean,
    var message:String
)
