/*
 * Sends promo-code validation, Oye Money Plus offer paging and coupon checks through a
 * BookingOfferService and posts each typed success to its own LiveData. Each success is cast
 * straight to the expected model, so the repository must hand over that exact type. All three
 * error paths share errorRequestCode and post the requestCode the caller passed. Two methods
 * default that code to private constants, 102 and 103, while validatePromocode needs one supplied,
 * normally requestCodePromocode (101).
 */
package com.weldaria.oyerider.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaria.oyerider.api.BookingOfferService
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.BookRideModel
import com.weldaria.oyerider.model.OyeMoneyPlusOfferModel
import com.weldaria.oyerider.model.PromocodeResponse
import org.json.JSONObject

class RideOfferViewModel : ViewModel() {

    private val repository = BookingOfferService()

    val requestCodePromocode = 101
    /**
     * Private, so these two codes reach callers only as default argument values.
     */
    private val requestCodeOyeMoneyOffer = 102
    private val requestCodeCouponCheck = 103

    // Results
    val errorRequestCode = MutableLiveData<Int>()

    val promocodeResult = MutableLiveData<PromocodeResponse>()

    val oyeMoneyPlusOfferResult = MutableLiveData<OyeMoneyPlusOfferModel>()

    val couponJsonResult = MutableLiveData<JSONObject>()

    // ================= PROMOCODE / OFFER ================
    fun validatePromocode(
        requestCode: Int,
        bookRideModel: BookRideModel,
        promoCode: Int?
    ) {

        // Validation goes through submitRideBooking with the booking model and a nullable
        // promoCode. A response that is not a PromocodeResponse makes the cast throw
        // ClassCastException.
        repository.submitRideBooking(
            object : ResponseCallback {

                override fun onResponse(response: Any) {

                    promocodeResult.postValue(
                        response as PromocodeResponse
                    )

                }

                override fun onError(e: Throwable?) {

                    errorRequestCode.postValue(requestCode)

                }

                override fun onFailure(t: Throwable?) {

                }

            },
            bookRideModel,
            promoCode
        )

    }

    // ================= OYE MONEY PLUS OFFER ================
    fun fetchOyeMoneyPlusOffer(
        requestCode: Int = requestCodeOyeMoneyOffer,
        page: Int,
        offerType: String,
        regionId: String?
    ) {

        // page, offerType and the nullable regionId are forwarded unchanged, and no paging state
        // is kept here.
        repository.getOyeMoneyPlusOffer(

            object : ResponseCallback {

                override fun onResponse(response: Any) {

                    oyeMoneyPlusOfferResult.postValue(
                        response as OyeMoneyPlusOfferModel
                    )

                }

                override fun onError(e: Throwable?) {

                    errorRequestCode.postValue(requestCode)

                }

                override fun onFailure(t: Throwable?) {

                }

            },
            page,
            offerType,
            regionId

        )

    }

    // ================= COUPON CHECK ================
    fun applyCoupon(
        requestCode: Int = requestCodeCouponCheck,
        offerType: String,
        couponCode: String,
        amount: String?,
        orderType: String
    ) {

        repository.applyCoupon(

            object : ResponseCallback {

                override fun onResponse(response: Any) {

                    // Here the repository must already supply a JSONObject, since no string
                    // parsing is done.
                    couponJsonResult.postValue(
                        response as JSONObject
                    )

                }

                override fun onError(e: Throwable?) {

                    // For example, calling applyCoupon without a requestCode posts 103.
                    errorRequestCode.postValue(requestCode)

                }

                override fun onFailure(t: Throwable?) {

                }

            },
            offerType,
            couponCode,
            amount,
            orderType

        )

    }

}
