package com.weldaria.oyerider.callback

/**
 * onFailure receives null when the server replied without success or without a body. The error
 * hooks default to onFailure, so an implementation overrides only those its caller reports; one
 * that handles failures in onError(Throwable?) instead gets them there, as the two default to
 * each other (an implementation overrides at least one of them). onFailure(String) is a message
 * hook some implementations override; nothing reports through it.
 */
interface ResponseCallback {
    fun onResponse(response: Any)
    fun onFailure(t: Throwable?): Unit = onError(t)
    fun onFailure(message: String) {}
    fun onFailureMessage(msg:String?) {}
    fun onError(message: String): Unit = onFailure(null)
    fun onError(t: Throwable?): Unit = onFailure(t)
    fun onMessage(message: String?): Unit = onError(message ?: "")
    fun onServerError(message: String?): Unit = onError(message ?: "")
}
