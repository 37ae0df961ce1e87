/*
 * Holds pre-search settings that Gson reads from JSON, with each property bound to its JSON key
 * through @SerializedName. It nests InfoGraphic, a TabEnabledDetails list and a
 * SearchSuggestionResponse. It is declared Serializable, as are TabEnabledDetails and
 * SearchSuggestionResponse.
 */
package com.weldaria.oyerider.model.presearch

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * The capitalised JSON key S3BaseUrl maps to s3BaseUrl, so renaming the annotation breaks binding.
 * categoryWiseInfo stays a raw JsonElement, leaving its structure for callers to parse.
 */
data class PreSearchData(
    @SerializedName("locateOnMap")
    val locateOnMap: Boolean,
    @SerializedName("mapOnTop")
    val mapOnTop: Boolean,
    @SerializedName("tabsEnable")
    val tabsEnable : Boolean,
    @SerializedName("standTabEnabled")
    val standTabEnabled : Boolean,
    @SerializedName("infoGraphicTextEnable")
    val infographicTextEnable : Boolean,
    @SerializedName("infoGraphic")
    val infoGraphic : InfoGraphic,
    @SerializedName("categoryTitleEnable")
    val categoryTitleEnable : Boolean,
    @SerializedName("charSearchLimit")
    val charSearchLimit : Int,
    @SerializedName("S3BaseUrl")
    val s3BaseUrl : String,
    @SerializedName("tabDisabledDetails")
    val tabDisabledDetails : ArrayList<String>,
    @SerializedName("tabEnabledDetails")
    val tabEnabledDetails: ArrayList<TabEnabledDetails> ,
    @SerializedName("categoryWiseInfo")
    val categoryWiseInfo: JsonElement,
    @SerializedName("searchSuggestionResponse")
    val searchSuggestionResponse: SearchSuggestionResponse,
    @SerializedName("searchListOrder")
    val searchListOrder: ArrayList<String>
) : Serializable
