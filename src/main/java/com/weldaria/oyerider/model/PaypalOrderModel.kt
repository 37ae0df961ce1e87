/*
 * Holds a PayPal order result: status, order ids, currency, code, message and optional links.
 */
package com.weldaria.oyerider.model

class PaypalOrderModel {

    var links: ArrayList<Links>? = null
    var status = false
    var order_id = ""
    var paypal_order_id = ""
    var paypal_status = ""
    var currency = ""
    var code = ""
    var message = ""

    /**
     * Being inner, each Links instance keeps a reference to its enclosing PaypalOrderModel.
     */
    inner class Links {
        var href = ""
        var rel = ""
        var method = ""
    }
}
