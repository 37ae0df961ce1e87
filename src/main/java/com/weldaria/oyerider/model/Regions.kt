/*
 * Describes a region with its type string, its route list and an active flag.
 */
package com.weldaria.oyerider.model

data class Regions (
    var  id: Int,
    var  name : String,
    var  region_types: String,
    var routes: ArrayList<Route>,
    var active: Boolean
)
