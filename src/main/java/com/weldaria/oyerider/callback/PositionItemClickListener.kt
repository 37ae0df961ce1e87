package com.weldaria.oyerider.callback

/**
 * Like ItemClickListener, but the item's Int position is passed along with the item.
 */
interface PositionItemClickListener {
    fun onItemClick(item: Any, position: Int)
}
