/*
 * Drives ride rating and support tickets: each method calls one TicketService operation with an
 * anonymous ResponseCallback and turns its reply into a LiveData value, the remarks as a typed
 * RideRatingRemarksResponse and the other replies parsed from strings into JSONObject. Failures
 * all go to the shared errorCode, tagged with the caller's code so one observer can tell requests
 * apart. The rating, remark and remarksSet properties hold state that these methods never touch.
 */
package com.weldaria.oyerider.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldaria.oyerider.api.TicketService
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.RideRatingRemarksResponse
import org.json.JSONObject

class RideRatingViewModel : ViewModel() {
    val createCode = 101
    val updateCode = 102
    /**
     * Private codes reach callers only as default arguments: fetchCode for closeTicket, submitCode
     * for createTicket, noteCode for addTicketNote.
     */
    private val fetchCode = 103
    val ticketCode = 104
    private val submitCode = 105
    private val noteCode = 106
    val unknownCode = 999

    private val repository = TicketService()

    val errorCode = MutableLiveData<Int>()
    val ratingRemarks = MutableLiveData<RideRatingRemarksResponse>()
    val remarkResult = MutableLiveData<JSONObject>()
    val closeResult = MutableLiveData<JSONObject>()
    val ticketResult = MutableLiveData<JSONObject>()
    val noteResult = MutableLiveData<JSONObject>()
    var rating: Int? = null
    var remark: String? = null
    /**
     * Insertion-ordered set: adding the same remark twice keeps one entry at its first position.
     */
    val remarksSet = LinkedHashSet<RideRatingRemarksResponse.RatingRemarks>()

    fun fetchRatingRemarks(code: Int) {
        repository.getRideRatingRemarks(object : ResponseCallback{
            // onError does nothing in every method of this class; only onFailure posts to
            // errorCode.
            override fun onError(message: String) {
            }

            override fun onFailure(error: Throwable?) {
                errorCode.value = code
            }

            override fun onResponse(response: Any) {
                ratingRemarks.value = response as RideRatingRemarksResponse?
            }
        })
    }

    /**
     * The rating parameter shadows the rating property, which stays unchanged; rateRide takes
     * ratingRemarks before remarks, the reverse of this method's parameter order.
     */
    fun submitRideRating(code: Int, rideId: String, rating: Int, remarks: String?, ratingRemarks: JSONObject?)  {
        repository.rateRide(object : ResponseCallback {
            override fun onError(message: String) {
            }

            override fun onFailure(error: Throwable?) {
                errorCode.value = code
            }

            override fun onResponse(response: Any) {
                // A body that is not valid JSON makes the JSONObject constructor throw
                // JSONException inside the callback.
                remarkResult.value = JSONObject(response as String?)
            }
        }, rideId, rating, ratingRemarks, remarks)
    }

    fun closeTicket(code: Int = fetchCode) {
        // Calls fetchTicketTypes and publishes the parsed reply in closeResult; with no code
        // argument, failures report fetchCode (103).
        repository.fetchTicketTypes(object : ResponseCallback {
            override fun onError(message: String) {
            }

            override fun onFailure(error: Throwable?) {
                errorCode.value = code
            }

            override fun onResponse(response: Any) {
                closeResult.value = JSONObject(response as String?)
            }
        })
    }

    fun createTicket(code: Int = submitCode, rideId: String, crn: String, remark: String, description: String) {
        repository.createTicket(object : ResponseCallback {
            override fun onError(message: String) {
            }

            override fun onFailure(error: Throwable?) {
                errorCode.value = code
            }

            override fun onResponse(response: Any) {
                ticketResult.value = JSONObject(response as String?)
            }
        }, rideId, crn, remark, description)
    }

    fun fetchTicket(code: Int, ticketId: String, includeChat: Boolean)  {
        repository.fetchTicket(object : ResponseCallback {
            override fun onError(message: String) {
            }

            override fun onFailure(error: Throwable?) {
                errorCode.value = code
            }

            override fun onResponse(response: Any) {
                // createTicket and fetchTicket both write ticketResult, so an observer cannot tell
                // which request produced a value.
                ticketResult.value = JSONObject(response as String?)
            }
        }, ticketId, includeChat)
    }

    fun addTicketNote(code: Int = noteCode, ticketId: String, message: String, requesterId: String?)  {
        repository.addTicketComment(object : ResponseCallback {
            override fun onError(message: String) {
            }

            override fun onFailure(error: Throwable?) {
                errorCode.value = code
            }

            override fun onResponse(response: Any) {
                noteResult.value = JSONObject(response as String?)
            }
        }, ticketId, message, requesterId)
    }

}
