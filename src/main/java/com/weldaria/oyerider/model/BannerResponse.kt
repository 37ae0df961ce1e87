/*
 * Pairs a status flag with the list of Banner objects.
 */
package com.weldaria.oyerider.model

import java.util.ArrayList

data class BannerResponse(
    var status: Boolean,
    var banners: ArrayList<Banner>
)
