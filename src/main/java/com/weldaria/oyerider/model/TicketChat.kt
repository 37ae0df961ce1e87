/*
 * One message in a support ticket's chat.
 */
package com.weldaria.oyerider.model

import com.google.gson.annotations.SerializedName

class TicketChat {
    /**
     * Gson maps the JSON key body_text to this field.
     */
    @SerializedName(value = "body_text")
    var bodyText: String = ""
    var userMsg: Boolean = false
    var incoming: Boolean = false
    var source: Int = 0
}
