/*
 * Adds an order id, an amount and a currency to the BaseResponse fields.
 */
package com.weldaria.oyerider.model

import com.google.gson.annotations.SerializedName

class RazorpayOrderModel : BaseResponse() {
    /**
     * Gson reads either key but writes orderId.
     */
    @SerializedName(value="orderId",alternate = ["order_id"])
    var order_id: String = ""
    var amount:String=""
    var currency:String=""
}
