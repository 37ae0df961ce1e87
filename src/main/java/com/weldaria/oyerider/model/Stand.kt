package com.weldaria.oyerider.model

import java.io.Serializable

/**
 * One stand of a route or region, as the route and stand lists show it.
 */
class Stand : Serializable {
    var id = 0
    var name: String? = null
}
