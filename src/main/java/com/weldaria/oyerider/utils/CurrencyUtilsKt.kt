/*
 * Prefixes a string with the rupee sign and a space, so "250" becomes "₹ 250".
 */
package com.weldaria.oyerider.utils

fun String.addRs(): String {
    return "\u20b9 $this"
}
