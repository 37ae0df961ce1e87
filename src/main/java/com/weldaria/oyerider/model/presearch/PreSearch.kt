/*
 * Wraps a pre-search response as a PreSearchData payload, a status flag and an optional message,
 * with no @SerializedName, so its JSON keys match the property names.
 */
package com.weldaria.oyerider.model.presearch

import java.io.Serializable

data class PreSearch(
    val data: PreSearchData,
    val status: Boolean,
    val message: String?
) : Serializable
