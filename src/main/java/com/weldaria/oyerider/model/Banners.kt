/*
 * Describes one banner entry. It holds its attributes both as a raw string under the "attribute"
 * key and as a parsed Attributes object.
 */
package com.weldaria.oyerider.model

import com.google.gson.annotations.SerializedName

data class Banners(
    var baseUrl: String?,
    var regionId: String?,
    var name: String?,
    var id: Int?,
    @SerializedName("attribute")
    var stringAttribute: String?,
    var attributes: Attributes?,
    var state: Int?,
    var category: String?,
    var type: String?,
    var url: String?
)
