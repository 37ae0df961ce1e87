/*
 * Callback for a tapped item, where the item arrives as an untyped Any.
 */
package com.weldaria.oyerider.callback

interface ItemClickListener {
    fun onItemClick(data: Any)
}
