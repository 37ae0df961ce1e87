package com.weldaria.oyerider.model

import java.io.Serializable

/**
 * Throwable is itself Serializable, so retrofitError does not stop responses being serialized.
 * Being transient, it is left out of JSON.
 */
open class BaseResponse : Serializable {
    var status: Boolean? = false
    var code: Int? = null
    var message: String? = ""
    @Transient var retrofitError: Throwable? = null
}
