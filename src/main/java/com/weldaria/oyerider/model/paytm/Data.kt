/*
 * Carries eleven string fields named after Paytm request parameters, including CHECKSUMHASH; all
 * are mutable and none may be null.
 */
package com.weldaria.oyerider.model.paytm

data class Data(
        var REQUEST_TYPE: String,
        var MID: String,
        var ORDER_ID: String,
        var CUST_ID: String,
        var TXN_AMOUNT: String,
        var CHANNEL_ID: String,
        var INDUSTRY_TYPE_ID: String,
        var WEBSITE: String,
        var SSO_TOKEN: String,
        var CALLBACK_URL: String,
        var CHECKSUMHASH: String
)
