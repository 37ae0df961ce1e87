/*
 * Wraps the rider and booking endpoints of the RiderApi interface so that each public method
 * starts one asynchronous Retrofit request and reports its outcome to a ResponseCallback supplied
 * by the caller. Each method picks one of two service proxies, builds a request map where one is
 * needed, and enqueues the call with a matching private callback class. That callback ends the
 * request by calling onResponse, onError or onFailure. Replies typed as JsonElement reach the
 * caller as JSON text, while typed models and JSONObject are passed on as objects. A few callbacks
 * also check a status flag in the body, and the app config callback writes settings into
 * SessionPrefs before it reports success.
 */
package com.weldaria.oyerider.api

import android.os.Build
import android.util.ArrayMap
import com.google.gson.JsonElement
import com.weldaria.oyerider.BuildConfig
import com.weldaria.oyerider.api2.BookingRetrofit
import com.weldaria.oyerider.api2.RiderApi
import com.weldaria.oyerider.api2.RiderRetrofit
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.ActiveRidesResponse
import com.weldaria.oyerider.model.AppConfigResponse
import com.weldaria.oyerider.model.CallDriverResponse
import com.weldaria.oyerider.model.CancelRideReasonResponse
import com.weldaria.oyerider.model.HomeFeedResponse
import com.weldaria.oyerider.model.OyeStand
import com.weldaria.oyerider.model.RegionDetailsResponse
import com.weldaria.oyerider.model.RidesDataResponse
import com.weldaria.oyerider.model.RiderDetailResponse
import com.weldaria.oyerider.model.VehiclesETAResponse
import com.weldaria.oyerider.utils.SessionPrefs
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no per-request state, only the two proxies built at construction, so its methods can be
 * called in any order and each request is independent of the others.
 */
class RideApi {
    /**
     * Proxy built from RiderRetrofit.retrofit; only callDriver, getRidesData, getPastRides,
     * getHomeFeed, getOyeStand and getRiderDetail go through it.
     */
    private val retrofitClient = RiderRetrofit.retrofit.create(RiderApi::class.java)
    /**
     * Built from the same RiderApi interface on BookingRetrofit.retrofit; every other public
     * method uses this proxy, so which field a method calls through decides which Retrofit setup
     * serves that endpoint.
     */
    private val bookingRetrofitClient = BookingRetrofit.retrofit.create(RiderApi::class.java)

    /**
     * On a 2xx reply with a body the caller gets a CallDriverResponse object; any other reply that
     * arrives gives onFailure(null).
     */
    fun callDriver(serverResponse: ResponseCallback, driverId: String) {
        retrofitClient.callDriver(driverId).enqueue(CallDriverCallback(serverResponse))
    }

    /**
     * latLng goes to reverseGeocode as a single string, so the caller must format the pair itself;
     * the reply comes back as raw JSON text, not a parsed model.
     */
    fun getAddressFromLatLng(serverResponse: ResponseCallback, latLng: String) {
        bookingRetrofitClient.reverseGeocode(latLng).enqueue(LatLngCallback(serverResponse))
    }

    /**
     * The map goes unchanged to the sendSos endpoint, and its JSON reply reaches the caller as
     * text through RideRequestCallback.
     */
    fun submitRideRequest(serverResponse: ResponseCallback, arrayMap: ArrayMap<String, Any>) {
        bookingRetrofitClient.sendSos(arrayMap).enqueue(RideRequestCallback(serverResponse))
    }

    /**
     * Both ids are passed straight through; success yields a CancelRideReasonResponse, the same
     * model type that getCancelReasons returns.
     */
    fun cancelRideWithReason(serverResponse: ResponseCallback, bookingId: String, remarkId: String) {
        bookingRetrofitClient.cancelBooking(bookingId, remarkId).enqueue(CancelRideCallback(serverResponse))
    }

    /**
     * The fare comes back as JSON text through FareEstimateCallback; the coordinates are strings,
     * so their formatting is left to the caller.
     */
    fun fetchFareEstimate(serverResponse: ResponseCallback, regionId: String?, rideTypeId: String,
                          stopId: String?, startAddress: String?, startLat: String, startLon: String,
                          endLat: String, endLon: String) {

        // The last argument is always the version code on every fare request, and callers cannot change it.
        // regionId, stopId and startAddress may be null and are handed on as they are.
        bookingRetrofitClient.getVehicleFare(regionId, rideTypeId, stopId, startAddress, startLat, startLon,
                endLat, endLon, BuildConfig.VERSION_CODE).enqueue(FareEstimateCallback(serverResponse))
    }

    /**
     * page is an Int here, while getPastRides takes its page as a String. Both use the
     * RidesDataResponse model and a status check, so a body with status false reaches the caller
     * as onError(message).
     */
    fun getRidesData(serverResponse: ResponseCallback, page: Int) {
        retrofitClient.getRide(page).enqueue(RidesDataCallback(serverResponse))
    }

    fun getPastRides(serverResponse: ResponseCallback, pageNo: String) {
        retrofitClient.getRides(pageNo).enqueue(PastRidesCallback(serverResponse))
    }

    /**
     * Takes no arguments and reads the activeRides call from the booking proxy; the reply model is
     * ActiveRidesResponse, which getRideDetails also uses.
     */
    fun getActiveRides(serverResponse: ResponseCallback) {
        bookingRetrofitClient.activeRides.enqueue(ActiveRidesCallback(serverResponse))
    }

    /**
     * Reuses the ActiveRidesResponse model for the reply about a single booking.
     */
    fun getRideDetails(serverResponse: ResponseCallback, bookingId: String) {
        bookingRetrofitClient.getBooking(bookingId).enqueue(RideDetailsCallback(serverResponse))
    }

    /**
     * No status flag is checked here, so any 2xx reply with a body counts as success.
     */
    fun getCancelReasons(serverResponse: ResponseCallback) {
        bookingRetrofitClient.cancelReasons.enqueue(CancelReasonsCallback(serverResponse))
    }
    
    /**
     * Besides reporting the result, a successful reply with status true rewrites several
     * SessionPrefs entries (see AppConfigCallback), so stored settings change as a side effect of
     * this call.
     */
    fun getAppConfig(serverResponse: ResponseCallback) {
        bookingRetrofitClient.appMetadata.enqueue(AppConfigCallback(serverResponse))
    }

    /**
     * Sent through the rider proxy; the reply is passed on as a HomeFeedResponse object.
     */
    fun getHomeFeed(serverResponse: ResponseCallback, regionId: String) {
        retrofitClient.getHomeFeed(regionId).enqueue(HomeFeedCallback(serverResponse))
    }

    /**
     * The reply from geocodePlaceId reaches the caller as raw JSON text.
     */
    fun getPlaceDetails(serverResponse: ResponseCallback, placeId: String) {
        bookingRetrofitClient.geocodePlaceId(placeId).enqueue(PlaceDetailsCallback(serverResponse))
    }

    /**
     * Latitude and longitude are passed as strings; the reply is parsed into
     * RegionDetailsResponse.
     */
    fun getRegionDetails(serverResponse: ResponseCallback, latitude: String, longitude: String) {
        bookingRetrofitClient.getRegionDetails(latitude, longitude).enqueue(RegionDetailsCallback(serverResponse))
    }

    /**
     * Sent through the rider proxy; the caller receives the OyeStand object itself.
     */
    fun getOyeStand(serverResponse: ResponseCallback, regionId: String) {
        retrofitClient.getRegionStand(regionId).enqueue(OyeStandCallback(serverResponse))
    }

    /**
     * A body whose status is false is reported through onError with that body's message instead of
     * onResponse.
     */
    fun getRiderDetail(serverResponse: ResponseCallback) {
        retrofitClient.getRider().enqueue(RiderDetailCallback(serverResponse))
    }

    /**
     * The route stands reply is handed to the caller as JSON text.
     */
    fun getRouteDetails(serverResponse: ResponseCallback, routeId: String) {
        bookingRetrofitClient.getRouteStands(routeId).enqueue(RouteDetailsCallback(serverResponse))
    }

    /**
     * Both coordinate pairs are nullable and forwarded as they are, together with the region id
     * and a Short zoom level; the result arrives as JSON text.
     */
    fun getNearbyVehicles(serverResponse: ResponseCallback, lat1: Double?, lon1: Double?, lat2: Double?, lon2: Double?,
                          regionId: String, zoom: Short) {

        bookingRetrofitClient.getLocationHistoryV2(lat1, lon1, lat2, lon2, regionId, zoom)
                .enqueue(NearbyVehiclesCallback(serverResponse))
    }

    /**
     * Coordinates are strings here, unlike geocodeAddress and getNearbyVehicles, which take
     * Doubles; the reply is a VehiclesETAResponse object.
     */
    fun getVehiclesEta(serverResponse: ResponseCallback, regionId: String, lat: String, lon: String) {
        bookingRetrofitClient.getActiveVehicles(regionId, lat, lon).enqueue(VehiclesEtaCallback(serverResponse))
    }

    /**
     * The reply type is the org.json JSONObject rather than Gson's JsonElement, so the caller
     * receives that object itself and not a string.
     */
    fun geocodeAddress(serverResponse: ResponseCallback, address: String, lat: Double, lon: Double) {
        bookingRetrofitClient.requestService(address, lat, lon).enqueue(GeocodeCallback(serverResponse))
    }

    /**
     * Builds the device profile map in this method, so callers pass only the ids and the app list;
     * the JSON reply is forwarded as text.
     */
    fun registerDevice(serverResponse: ResponseCallback, mobileId: String?, firebaseInstanceId: String,
                       listInstalledApplication: JSONArray) {

        // Values are typed Any? because mobileId may be null; a null is stored under its key
        // rather than left out of the map.
        val map = ArrayMap<String, Any?>()
        map["mobileId"] = mobileId
        map["firebaseId"] = firebaseInstanceId
        map["platform"] = "android"
        map["appVersion"] = BuildConfig.VERSION_NAME
        // The SDK level is sent as text, so API level 30 becomes "30".
        map["androidVersion"] = Build.VERSION.SDK_INT.toString()
        // Joins brand and model with one space: brand "A" and model "B" give "A B".
        map["model"] = Build.BRAND + " " + Build.MODEL
        // The JSONArray object itself is put in the map; how it is written into the request
        // depends on the converter the booking proxy uses.
        map["apps"] = listInstalledApplication

        bookingRetrofitClient.updateDeviceProfile(map).enqueue(RegisterDeviceCallback(serverResponse))
    }

    fun updateRideResponse(serverResponse: ResponseCallback, bookingId: String, rideId: String,
                           riderResponse: Boolean, driverId: String) {

        // riderResponse keeps its Boolean type in the map instead of being turned into text like
        // the ids.
        val map = ArrayMap<String, Any>()
        map["bookingId"] = bookingId
        map["rideId"] = rideId
        map["riderResp"] = riderResponse
        map["driverId"] = driverId

        // The map goes out through the getReferralPopup endpoint, and its JSON reply is passed on
        // as text.
        bookingRetrofitClient.getReferralPopup(map).enqueue(UpdateRideResponseCallback(serverResponse))
    }

    /**
     * Pattern shared by most callbacks below: a 2xx status with a non-null body goes to
     * onResponse, any other reply that arrived goes to onFailure(null), and a transport error goes
     * to onFailure with its Throwable. A null throwable therefore marks an HTTP error or empty
     * body, not a network problem.
     */
    private class CallDriverCallback(private val serverResponse: ResponseCallback) : Callback<CallDriverResponse> {

        override fun onResponse(call: Call<CallDriverResponse>, response: Response<CallDriverResponse>) {
            if (response.body() != null && response.isSuccessful) {
                serverResponse.onResponse(response.body()!!)

            } else {
                serverResponse.onFailure(null)
            }
        }

        /**
         * Retrofit calls this for network or conversion errors rather than HTTP error codes, so
         * the caller receives the cause.
         */
        override fun onFailure(call: Call<CallDriverResponse>, t: Throwable) {
            serverResponse.onFailure(t)
        }
    }

    /**
     * Turns the body into a String with toString, so the caller handles JSON text, for example an
     * object body with one field arrives as {"a":1}.
     */
    private class LatLngCallback(private val serverResponse: ResponseCallback) : Callback<JsonElement> {

        override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
            if (response.body() != null && response.isSuccessful) {
                // toString on a Gson JsonElement gives compact JSON text, which the caller must
                // parse again if it needs fields.
                serverResponse.onResponse(response.body().toString())

            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<JsonElement>, t: Throwable) {
            serverResponse.onFailure(t)
        }
    }

    /**
     * Same text conversion as LatLngCallback, used for the sendSos reply.
     */
    private class RideRequestCallback(private val serverResponse: ResponseCallback) : Callback<JsonElement> {

        override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
            if (response.body() != null && response.isSuccessful) {
                serverResponse.onResponse(response.body().toString())

            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<JsonElement>, t: Throwable) {
            serverResponse.onFailure(t)
        }
    }

    /**
     * Passes the parsed CancelRideReasonResponse on without checking any field in it.
     */
    private class CancelRideCallback(private val serverResponse: ResponseCallback) : Callback<CancelRideReasonResponse> {

        override fun onResponse(call: Call<CancelRideReasonResponse>, response: Response<CancelRideReasonResponse>) {
            if (response.body() != null && response.isSuccessful) {
                serverResponse.onResponse(response.body()!!)

            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<CancelRideReasonResponse>, t: Throwable) {
            serverResponse.onFailure(t)
        }
    }

    /**
     * Forwards the fare reply as JSON text; a 2xx reply with an empty body is treated as a
     * failure.
     */
    private class FareEstimateCallback(private val serverResponse: ResponseCallback) : Callback<JsonElement> {

        override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
            if (response.body() != null && response.isSuccessful) {
                serverResponse.onResponse(response.body().toString())

            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<JsonElement>, t: Throwable) {
            serverResponse.onFailure(t)
        }
    }

    /**
     * The nullable parameters accept a null response, and the safe call in the check sends that
     * case to onFailure(null).
     */
    private class RidesDataCallback(private val serverResponse: ResponseCallback) : Callback<RidesDataResponse> {

        override fun onResponse(call: Call<RidesDataResponse>?, response: Response<RidesDataResponse>?) {
            if (response?.body() != null && response.isSuccessful) {
                // A 2xx reply can still carry status false. Then the caller gets onError with the
                // body's message instead of the data: status false with message "x" gives
                // onError("x").
                if (response.body()!!.status) {
                    serverResponse.onResponse(response.body()!!)

                } else {
                    serverResponse.onError(response.body()!!.message)
                }

            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<RidesDataResponse>?, t: Throwable?) {
            serverResponse.onFailure(t)
        }
    }

    /**
     * Same handling as RidesDataCallback, used for getPastRides.
     */
    private class PastRidesCallback(private val serverResponse: ResponseCallback) : Callback<RidesDataResponse> {

        override fun onResponse(call: Call<RidesDataResponse>?, response: Response<RidesDataResponse>?) {
            if (response?.body() != null && response.isSuccessful) {
                if (response.body()!!.status) {
                    serverResponse.onResponse(response.body()!!)

                } else {
                    serverResponse.onError(response.body()!!.message)
                }

            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<RidesDataResponse>?, t: Throwable?) {
            serverResponse.onFailure(t)
        }
    }

    /**
     * Passes the ActiveRidesResponse on as it is; no status field is checked.
     */
    private class ActiveRidesCallback(private val serverResponse: ResponseCallback) : Callback<ActiveRidesResponse> {

        override fun onResponse(call: Call<ActiveRidesResponse>, response: Response<ActiveRidesResponse>) {
            if (response.body() != null && response.isSuccessful) {
                serverResponse.onResponse(response.body()!!)

            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<ActiveRidesResponse>, t: Throwable) {
            serverResponse.onFailure(t)
        }
    }

    /**
     * Same model and handling as ActiveRidesCallback, used for a single booking.
     */
    private class RideDetailsCallback(private val serverResponse: ResponseCallback) : Callback<ActiveRidesResponse> {

        override fun onResponse(call: Call<ActiveRidesResponse>, response: Response<ActiveRidesResponse>) {
            if (response.body() != null && response.isSuccessful) {
                serverResponse.onResponse(response.body()!!)

            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<ActiveRidesResponse>, t: Throwable) {
            serverResponse.onFailure(t)
        }
    }

    /**
     * Shares its model with CancelRideCallback and forwards the list of reasons as an object.
     */
    private class CancelReasonsCallback(private val serverResponse: ResponseCallback) : Callback<CancelRideReasonResponse> {

        override fun onResponse(call: Call<CancelRideReasonResponse>, response: Response<CancelRideReasonResponse>) {
            if (response.body() != null && response.isSuccessful) {
                serverResponse.onResponse(response.body()!!)

            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<CancelRideReasonResponse>, t: Throwable) {
            serverResponse.onFailure(t)
        }
    }

    /**
     * The only callback with side effects: besides reporting, it copies config fields into
     * SessionPrefs.
     */
    private class AppConfigCallback(private val serverResponse: ResponseCallback) : Callback<AppConfigResponse> {

        override fun onResponse(call: Call<AppConfigResponse>?, response: Response<AppConfigResponse>?) {
            if (response?.body() != null && response.isSuccessful) {
                // Prefs are written only when status is true, and all writes happen before
                // onResponse, so a listener that reads SessionPrefs there sees the new values.
                if (response.body()!!.status!!) {
                    // Keys are plain strings, so any code that reads these settings must use the
                    // same spelling, such as "support_number" or "location_timeout".
                    SessionPrefs.putString("terms_and_condition_url", response.body()!!.tncUrl)
                    SessionPrefs.putBoolean("paytm_prod_env", response.body()!!.paytmProd!!)
                    SessionPrefs.putString("website_url", response.body()!!.websiteUrl)
                    SessionPrefs.putString("support_number", response.body()!!.supportNumber)
                    SessionPrefs.putString("faq_url", response.body()!!.faqUrl)
                    // The delay, accuracy and timeout values are stored as Longs exactly as
                    // received; no unit conversion happens here.
                    SessionPrefs.putLong("places_search_delay", response.body()!!.placeSearchDelay)
                    SessionPrefs.putLong("location_accuracy", response.body()!!.locationAccuracy)
                    SessionPrefs.putBoolean("SHOW_GAMEZONE", response.body()!!.isGamezone)
                    SessionPrefs.putLong("location_timeout", response.body()!!.locationTimeout)
                    // The cast restates the body's type; it is the same object whose fields were
                    // just stored.
                    serverResponse.onResponse(response.body() as AppConfigResponse)

                } else {
                    // With status false nothing is written to SessionPrefs and only the server
                    // message is passed on.
                    serverResponse.onError(response.body()!!.message)
                }

            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<AppConfigResponse>?, t: Throwable?) {
            serverResponse.onFailure(t)
        }
    }

    /**
     * Passes the HomeFeedResponse on without checking any field in it.
     */
    private class HomeFeedCallback(private val serverResponse: ResponseCallback) : Callback<HomeFeedResponse> {

        override fun onResponse(call: Call<HomeFeedResponse>, response: Response<HomeFeedResponse>) {
            if (response.body() != null && response.isSuccessful) {
                serverResponse.onResponse(response.body()!!)

            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<HomeFeedResponse>, t: Throwable) {
            serverResponse.onFailure(t)
        }
    }

    /**
     * The place details reply reaches the caller as JSON text.
     */
    private class PlaceDetailsCallback(private val serverResponse: ResponseCallback) : Callback<JsonElement> {

        override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
            if (response.body() != null && response.isSuccessful) {
                serverResponse.onResponse(response.body().toString())

            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<JsonElement>, t: Throwable) {
            serverResponse.onFailure(t)
        }
    }

    /**
     * Forwards the RegionDetailsResponse object as received.
     */
    private class RegionDetailsCallback(private val serverResponse: ResponseCallback) : Callback<RegionDetailsResponse> {

        override fun onResponse(call: Call<RegionDetailsResponse>, response: Response<RegionDetailsResponse>) {
            if (response.body() != null && response.isSuccessful) {
                serverResponse.onResponse(response.body()!!)

            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<RegionDetailsResponse>, t: Throwable) {
            serverResponse.onFailure(t)
        }
    }

    /**
     * Forwards the OyeStand object as received.
     */
    private class OyeStandCallback(private val serverResponse: ResponseCallback) : Callback<OyeStand> {

        override fun onResponse(call: Call<OyeStand>, response: Response<OyeStand>) {
            if (response.body() != null && response.isSuccessful) {
                serverResponse.onResponse(response.body()!!)

            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<OyeStand>, t: Throwable) {
            serverResponse.onFailure(t)
        }
    }

    /**
     * Applies the same status check as RidesDataCallback to the rider's own details.
     */
    private class RiderDetailCallback(private val serverResponse: ResponseCallback) : Callback<RiderDetailResponse> {

        override fun onResponse(call: Call<RiderDetailResponse>?, response: Response<RiderDetailResponse>?) {
            if (response?.body() != null && response.isSuccessful) {
                // status false sends the body's message to onError, so the caller never receives a
                // RiderDetailResponse that carries a false status.
                if (response.body()!!.status) {
                    serverResponse.onResponse(response.body()!!)

                } else {
                    serverResponse.onError(response.body()!!.message)
                }

            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<RiderDetailResponse>?, t: Throwable?) {
            serverResponse.onFailure(t)
        }
    }

    /**
     * The route stands reply is converted to JSON text before it reaches the caller.
     */
    private class RouteDetailsCallback(private val serverResponse: ResponseCallback) : Callback<JsonElement> {

        override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
            if (response.body() != null && response.isSuccessful) {
                serverResponse.onResponse(response.body().toString())

            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<JsonElement>, t: Throwable) {
            serverResponse.onFailure(t)
        }
    }

    /**
     * The nearby vehicles reply is converted to JSON text before it reaches the caller.
     */
    private class NearbyVehiclesCallback(private val serverResponse: ResponseCallback) : Callback<JsonElement> {

        override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
            if (response.body() != null && response.isSuccessful) {
                serverResponse.onResponse(response.body().toString())

            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<JsonElement>, t: Throwable) {
            serverResponse.onFailure(t)
        }
    }

    /**
     * Forwards the VehiclesETAResponse object as received.
     */
    private class VehiclesEtaCallback(private val serverResponse: ResponseCallback) : Callback<VehiclesETAResponse> {

        override fun onResponse(call: Call<VehiclesETAResponse>, response: Response<VehiclesETAResponse>) {
            if (response.body() != null && response.isSuccessful) {
                serverResponse.onResponse(response.body()!!)

            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<VehiclesETAResponse>, t: Throwable) {
            serverResponse.onFailure(t)
        }
    }

    /**
     * Passes the JSONObject body on as an object, unlike the JsonElement callbacks, which turn it
     * into text.
     */
    private class GeocodeCallback(private val serverResponse: ResponseCallback) : Callback<JSONObject> {

        override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
            if (response.body() != null && response.isSuccessful) {
                serverResponse.onResponse(response.body()!!)

            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<JSONObject>, t: Throwable) {
            serverResponse.onFailure(t)
        }
    }

    /**
     * The device profile reply reaches the caller as JSON text.
     */
    private class RegisterDeviceCallback(private val serverResponse: ResponseCallback) : Callback<JsonElement> {

        override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
            if (response.body() != null && response.isSuccessful) {
                serverResponse.onResponse(response.body().toString())

            } else {
                serverResponse.onFailure(null)
            }
        }

        override fun onFailure(call: Call<JsonElement>, t: Throwable) {
            serverResponse.onFailure(t)
        }
    }

    /**
     * The reply to updateRideResponse reaches the caller as JSON text.
     */
    private class UpdateRideResponseCallback(private val serverResponse: ResponseCallback) : Callback<JsonElement> {

        override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
            if (response.body() != null && response.isSuccessful) {
                serverResponse.onResponse(response.body().toString())

            } else {
                serverResponse.onFailure(null)
            }
        }

        /**
         * As in every callback here, a transport error reaches the caller together with its
         * Throwable.
         */
        override fun onFailure(call: Call<JsonElement>, t: Throwable) {
            serverResponse.onFailure(t)
        }
    }

}
