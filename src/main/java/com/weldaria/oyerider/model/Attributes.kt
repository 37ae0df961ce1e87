/*
 * Holds the display and action settings for one banner. Gson fills it from JSON, and
 * @SerializedName maps each snake_case key to its camelCase property.
 */
package com.weldaria.oyerider.model

import com.google.gson.annotations.SerializedName

/**
 * Only metaData is non-nullable. The null defaults on the later properties apply when Kotlin code
 * builds the object, so callers may leave those arguments out.
 */
data class Attributes(
    var title: String?,
    @SerializedName("sub_title")
    var subtitle: String?,
    @SerializedName("title_bold")
    var titleBold: Boolean?,
    @SerializedName("subtitle_bold")
    var subtitleBold: Boolean?,
    @SerializedName("sub_title_color")
    var subtitleColor: String?,
    @SerializedName("bg_action_color")
    var bgActionColor: String?,
    @SerializedName("border_color")
    var borderColor: String?,

    @SerializedName("img_url")
    var imgUrl: String?,
    @SerializedName("bg_color")
    var bgColor: String?,
    @SerializedName("action_name")
    var actionName: String?,
    var visibility: Int? = null,
    @SerializedName("action_type")
    var actionType: Int? = null,
    @SerializedName("title_color")
    var titleColor: String? = null,
    @SerializedName("action_color")
    var actionColor: String? = null,
    @SerializedName("android_screen")
    var screenName: String? = null,
    @SerializedName("android_action_url")
    var androidActionUrl: String? = null,
    @SerializedName("meta_data")
    var metaData: MetaData
)
