/*
 * Wraps the list of Regions returned, together with a status flag and a message.
 */
package com.weldaria.oyerider.model

data class RegionsResponse(
    var status: Boolean,
    var regions: ArrayList<Regions> ,
    var message: String
)
