/*
 * Status and message for a call-driver request, defaulting to false and empty.
 */
package com.weldaria.oyerider.model

class CallDriverResponse {
    var status = false
    var message = ""
}
