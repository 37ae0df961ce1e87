package com.weldaria.oyerider.model

/**
 * Reply to the OTP check: on success data holds the session token and the rider's profile.
 */
data class RiderVerifyResponse(
        var status: Boolean,
        var message: String?,
        var data: Data
) {
    data class Data(
            var token: String?,
            var uid: String?,
            var mobile: String?,
            var userName: String?,
            var riderFirstName: String?,
            var riderLastName: String?,
            var thumbnail: String?,
            var userPicUrl: String?,
            var paytmReferral: Boolean,
            var appReferral: Boolean,
            var isNewUser: Boolean?
    )
}
