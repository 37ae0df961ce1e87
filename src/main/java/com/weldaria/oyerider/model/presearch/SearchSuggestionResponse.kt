/*
 * Gson-mapped pair of PreSearchCategories, read from the JSON keys googleAddress and oyeStands.
 */
package com.weldaria.oyerider.model.presearch

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SearchSuggestionResponse(
    @SerializedName("googleAddress")
    val googleAddress: PreSearchCategories,
    @SerializedName("oyeStands")
    val oyeStands: PreSearchCategories
): Serializable
