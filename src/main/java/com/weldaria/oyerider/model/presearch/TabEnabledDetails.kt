/*
 * Gson-mapped details of one enabled tab: its title, whether it is the default tab, its tabType
 * string, and the category keys it groups.
 */
package com.weldaria.oyerider.model.presearch

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class TabEnabledDetails(
    @SerializedName("title")
    val title: String,
    @SerializedName("defaultTab")
    val defaultTab: Boolean,
    @SerializedName("tabType")
    val tabType: String,
    @SerializedName("categoryKeys")
    val categoryKeys: ArrayList<String>
): Serializable
