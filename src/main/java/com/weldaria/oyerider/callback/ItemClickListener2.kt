package com.weldaria.oyerider.callback

/**
 * Like ItemClickListener, but an Int id is passed along with the item.
 */
interface ItemClickListener2 {
    fun onItemClick(item: Any, id: Int)
}
