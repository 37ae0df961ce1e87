package com.weldaria.oyerider.callback

/**
 * onFailure receives null when the server replied without success or without a body.
 */
interface ResponseCallback {
    fun onResponse(response: Any)
    fun onFailure(t: Throwable?)
    fun onFailureMessage(msg:String?);
}
