/*
 * Wraps a states list reply: success flag, message and states.
 */
package com.weldaria.oyerider.model

import java.util.ArrayList

data class StatesListResponse (var status: Boolean, var message: String, var states: ArrayList<State>)
