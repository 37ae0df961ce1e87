/*
 * Adds a nullable list of Banners to the fields inherited from BaseResponse.
 */
package com.weldaria.oyerider.model

import java.util.ArrayList

data class BannersResponse(
    var data: ArrayList<Banners>? = null
) : BaseResponse()
