/*
 * Value type holding a route's id, name and region id.
 */
package com.weldaria.oyerider.model

data class Route(var id: Int, var name: String, var region_id: Int)
