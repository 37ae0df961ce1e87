/*
 * Bundles the profile fields to send as nullable strings: names, gender, address, region and metro
 * ids, referral codes and email.
 */
package com.weldaria.oyerider.model

data class ProfilePostBody(
    var first_name:String?,
    var last_name:String?,
    var gender:String?,
    var address:String?,
    var locality:String?,
    var state_id:String?,
    var city_id:String?,
    var home_metro_id:String?,
    var office_metro_id:String?,
    var app_referral_code:String?,
    var paytm_referral_code:String?,
    var email:String?)
