/*
 * A profile response with status, code, message and a ProfileModel, where Gson fills
 * cashbackMessage from the cashback_message key.
 */
package com.weldaria.oyerider.model

import com.google.gson.annotations.SerializedName

data class ProfileResponse(
        var status: Boolean,
        var code: Int,
        var message: String,
        var profile: ProfileModel,
        @SerializedName("cashback_message")
        var cashbackMessage: String
)
