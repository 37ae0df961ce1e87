/*
 * Groups a list of Data entries under one category that has its own title, icon and background
 * colour, each read from the JSON key of the same name.
 */
package com.weldaria.oyerider.model.presearch

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PreSearchCategories(

    @SerializedName("title")
    val title: String,
    @SerializedName("icon")
    val icon: String,
    @SerializedName("backgroundColor")
    val backgroundColor: String,
    @SerializedName("data")
    val data: List<com.weldaria.oyerider.model.presearch.Data>,

) : Serializable
