/*
 * Groups a state's id and name with the cities in it.
 */
package com.weldaria.oyerider.model

import java.util.ArrayList

data class State(var id: Int, var name: String, var cities: ArrayList<City>)
