/*
 * Gson-mapped pair of a file name and a text, both defaulting to empty strings.
 */
package com.weldaria.oyerider.model.presearch

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class InfoGraphic(
    @SerializedName("fileName")
    val fileName: String = "",
    @SerializedName("text")
    val text: String = ""
) : Serializable
