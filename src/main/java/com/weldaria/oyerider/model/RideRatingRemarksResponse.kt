/*
 * Supplies the star labels and the selectable remark entries, each with an optional id, used for
 * rating a ride.
 */
package com.weldaria.oyerider.model

class RideRatingRemarksResponse {

    var status: Boolean = false
    var message: String = ""
    lateinit var ratingStars:Array<String>
    lateinit var ratingRemarks:ArrayList<RatingRemarks>


    class RatingRemarks {
        var id: String? = null
        var remarks: String = ""
    }

}
