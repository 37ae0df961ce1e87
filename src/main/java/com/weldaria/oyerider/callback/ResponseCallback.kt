package com.weldaria.oyerider.callback

/**
 * onFailure receives null when the server replied without success or without a body. The error
 * hooks default to onFailure, so an implementation overrides only those its caller reports.
 */
interface ResponseCallback {
    fun onResponse(response: Any)
    fun onFailure(t: Throwable?)
    fun onFailureMessage(msg:String?) {}
    fun onError(message: String) = onFailure(null)
    fun onError(t: Throwable?) = onFailure(t)
    fun onMessage(message: String?) = onError(message ?: "")
    fun onServerError(message: String?) = onError(message ?: "")
}
