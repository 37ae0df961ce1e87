/*
 * Mutable wallet entry: two flags plus a label and balance kept as text, all defaulting to false
 * or empty.
 */
package com.weldaria.oyerider.model

class WalletModel {

    var active = false
    var label = ""
    var balance = ""
    var connected = false

}
