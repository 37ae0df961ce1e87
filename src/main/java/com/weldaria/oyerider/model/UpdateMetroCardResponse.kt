/*
 * Reports whether a metro card update succeeded, with a message.
 */
package com.weldaria.oyerider.model

data class UpdateMetroCardResponse(var status: Boolean, var message: String)
