/*
 * Describes one banner by its link, category, placement, state, timestamps and support number, all
 * kept as strings except the id.
 */
package com.weldaria.oyerider.model

class Banner(
    var id: Int,
    var name: String,
    var url: String,
    var category: String,
    var position: String,
    var type: String,
    var state: String,
    var created_at: String,
    var updated_at: String,
    var support_number: String
)
