/*
 * Gson target for a paged list of offers; snake_case keys map through SerializedName, and
 * unannotated keys match the property names.
 */
package com.weldaria.oyerider.model

import com.google.gson.annotations.SerializedName

class OyeMoneyPlusOfferModel {
    var page = ""

    @SerializedName("total_pages")
    lateinit var totalPages: String

    @SerializedName("total_records")
    lateinit var totalRecords: String
    var status = false
    var message = ""
    /**
     * This stays uninitialized if the response has no offers key, and reading it then throws.
     */
    lateinit var offers: ArrayList<Offer>

    inner class Offer {
        var id = 0
        lateinit var name: String
        lateinit var description: String
        lateinit var code: String

        @SerializedName("region_id")
        lateinit var regionId: String
    }

}
