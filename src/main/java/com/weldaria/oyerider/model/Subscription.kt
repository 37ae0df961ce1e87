/*
 * Describes one subscription plan or a rider's purchase of one, which is why most fields are
 * nullable. Prices, dates and ride counts are kept as strings, and ids as nullable Ints.
 */
package com.weldaria.oyerider.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class Subscription: Serializable {
    var detail: ArrayList<String>? = null
    /**
     * These four lateinit fields throw if read before assignment, unlike the nullable fields,
     * which default to null.
     */
    lateinit var name : String
    lateinit var description: String
    lateinit var type: String
    lateinit var code: String
    var updated_at: String? = null
    var price: String? = null
    var id: Int? = null
    var end_date: String? = null
    var remaining_rides: String? = null
    var rider_id: Int? = null
    var state: Int? = null
    /**
     * Gson fills this from either JSON key, subscription_type_label or label, and writes it back
     * under subscription_type_label.
     */
    @SerializedName(value = "subscription_type_label", alternate = ["label"])
    var subscription_type_label: String? = null
    var expiry_label: String? = null
    var subscription_id: Int? = null
    var max_rides: Int? = null
    var created_at: String? = null
    var expiry: String? = null
    var duration: Int? = null
    var payment_mode: String? = null
    var region_id: Int? = null
    var subscription_status: String? = null
    var selling_price: String? = null
    var route_id: Int? = null
    var start_date: String? = null
    var money_saved: String? = null
}
