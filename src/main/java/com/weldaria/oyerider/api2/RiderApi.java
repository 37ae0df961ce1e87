/*
 * Declares the rider app's HTTP endpoints as a Retrofit service interface; Retrofit generates the
 * implementation and resolves each relative path against its base URL. Each method only builds an
 * unexecuted Call, so callers must execute or enqueue it, and a Call runs once, so a retry needs
 * clone(). Query and Field arguments set to null are left out of the request, primitive arguments
 * are always sent, and Path arguments must be non-null and are URL-encoded. ArrayMap and model
 * bodies go through the Retrofit instance's converter, and endpoints typed JsonElement return a
 * raw JSON tree for the caller to read.
 */
package com.weldaria.oyerider.api2;

import android.util.ArrayMap;

import com.google.gson.JsonElement;
import com.weldaria.oyerider.model.ActiveRidesResponse;
import com.weldaria.oyerider.model.AppConfigResponse;
import com.weldaria.oyerider.model.AppVersionResponse;
import com.weldaria.oyerider.model.BannersResponse;
import com.weldaria.oyerider.model.BuyNowButtonResponse;
import com.weldaria.oyerider.model.BuySubscriptionResponse;
import com.weldaria.oyerider.model.CallDriverResponse;
import com.weldaria.oyerider.model.CancelRideReasonResponse;
import com.weldaria.oyerider.model.ConfirmBookingResponse;
import com.weldaria.oyerider.model.DestinationStandsResponse;
import com.weldaria.oyerider.model.GameResponse;
import com.weldaria.oyerider.model.HomeFeedResponse;
import com.weldaria.oyerider.model.LinkedMetroCardResponse;
import com.weldaria.oyerider.model.MetroResponse;
import com.weldaria.oyerider.model.OyeMoneyPlusOfferModel;
import com.weldaria.oyerider.model.OyeStand;
import com.weldaria.oyerider.model.PaymentModeResponse;
import com.weldaria.oyerider.model.PaymentOptionsResponse;
import com.weldaria.oyerider.model.ProfilePostBody;
import com.weldaria.oyerider.model.ProfileResponse;
import com.weldaria.oyerider.model.PromocodeResponse;
import com.weldaria.oyerider.model.RazorpayOrderModel;
import com.weldaria.oyerider.model.RegionDetailsResponse;
import com.weldaria.oyerider.model.RegionsResponse;
import com.weldaria.oyerider.model.RideRatingRemarksResponse;
import com.weldaria.oyerider.model.RiderDetailResponse;
import com.weldaria.oyerider.model.RiderVerifyResponse;
import com.weldaria.oyerider.model.RidesDataResponse;
import com.weldaria.oyerider.model.SeatFareResponse;
import com.weldaria.oyerider.model.SeatsResponse;
import com.weldaria.oyerider.model.SubscriptionListResponse;
import com.weldaria.oyerider.model.UpdateMetroCardResponse;
import com.weldaria.oyerider.model.VehiclesETAResponse;
import com.weldaria.oyerider.model.map.LocateOnMapData;
import com.weldaria.oyerider.model.paytm.DelinkPaytmResponse;
import com.weldaria.oyerider.model.paytm.PaytmBalanceResponse;
import com.weldaria.oyerider.model.paytm.PaytmChecksumResponse;
import com.weldaria.oyerider.model.paytm.PaytmGenerateOTPResponse;
import com.weldaria.oyerider.model.paytm.PaytmVerifyOTPResponse;
import com.weldaria.oyerider.model.presearch.PreSearch;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import org.json.JSONObject;

/**
 * Some endpoints are declared more than once with different argument or result types
 * (payment/order/validate, home/banner, rider/profile, subscription, payment/order/create), so
 * pick the variant whose body encoding and result type fit the caller.
 */
public interface RiderApi {

    @GET("rider")
    Call<RiderDetailResponse> getRider();

    /**
     * Same path as the POST methods updateRiderProfile and updateProfile; this GET returns the
     * profile as raw JSON instead of a model.
     */
    @GET("rider/profile")
    Call<JsonElement> getRiderProfile();

    /**
     * The region id becomes a path segment, so a value like "12/3" is sent encoded as "12%2F3",
     * and passing null fails when the request is built.
     */
    @GET("region/stand/{region_id}")
    Call<OyeStand> getRegionStand(@Path("region_id") String regionId);

    /**
     * Ids and coordinates are strings copied verbatim into the query. couponId is boxed, so null
     * drops it, while autoApplyCoupon and appVersion are primitives and always appear, for example
     * "&couponId=7&autoApplyCoupon=false&appVersion=42" or, with a null coupon, just
     * "&autoApplyCoupon=false&appVersion=42".
     */
    @GET("booking/seat/fare")
    Call<SeatFareResponse> getSeatFare(@Query("paymentMode") String paymentMode,
                                      @Query("regionId") String regionId,
                                      @Query("transportTypeId") String transportTypeId,
                                      @Query("pickupStandId") String pickupStandId,
                                      @Query("startLat") String startLat,
                                      @Query("startLon") String startLon,
                                      @Query("destinationStandId") String destinationStandId,
                                      @Query("endLat") String endLat,
                                      @Query("endLon") String endLon,
                                      @Query("rideTypeId") String rideTypeId,
                                      @Query("noOfSeats") String noOfSeats,
                                      @Query("couponId") Integer couponId,
                                      @Query("autoApplyCoupon") boolean autoApplyCoupon,
                                      @Query("appVersion") int appVersion);

    @GET("region")
    Call<RegionsResponse> getRegions();

    /**
     * Filters by subscription_id in the query; getMySubscriptions below calls the same path with
     * no filter.
     */
    @GET("subscription/mysubscription")
    Call<SubscriptionListResponse> getMySubscription(@Query("subscription_id") int subscriptionId);

    /**
     * Sends subscription_id as a form field (subscription_id=5); listSubscriptions posts to the
     * same path with a converted map body instead.
     */
    @FormUrlEncoded
    @POST("subscription")
    Call<SubscriptionListResponse> selectSubscription(@Field("subscription_id") int subscriptionId);

    /**
     * validatePaymentOrder and confirmPaymentOrder send the same kind of map to the same endpoint,
     * so they differ only in name.
     */
    @POST("payment/order/validate")
    Call<JsonElement> validatePaymentOrder(@Body ArrayMap body);

    @GET("subscription/state/{id}")
    Call<BuyNowButtonResponse> getSubscriptionState(@Path(value = "id") int id);

    @POST("payment/order/validate")
    Call<JsonElement> confirmPaymentOrder(@Body ArrayMap body);

    @GET("subscription/mysubscription")
    Call<SubscriptionListResponse> getMySubscriptions();

    /**
     * Reverse geocoding goes through the app's server; the latlng string is sent as given and the
     * result comes back as raw JSON.
     */
    @GET("google/reverse/geocoding")
    Call<JsonElement> reverseGeocode(@Query("latlng") String latLng);

    @POST("booking/v3/confirm")
    Call<ConfirmBookingResponse> confirmBooking(@Body ArrayMap body);

    @GET("booking/ride/active")
    Call<ActiveRidesResponse> getActiveRides();

    /**
     * The page number is a form field in a POST body, not a query parameter, so it must be a
     * non-empty-body request.
     */
    @FormUrlEncoded
    @POST("ride/v2")
    Call<RidesDataResponse> getRides(@Field("page") String page);

    /**
     * Every argument except rideMode is a String; a null value of any of them, including the boxed
     * rideMode, is simply omitted from the URL.
     */
    @GET("booking/coupon/show")
    Call<PromocodeResponse> getCouponDetails(@Query("regionId") String regionId,
                                            @Query("startStandId") String startStandId,
                                            @Query("endStandId") String endStandId,
                                            @Query("startLat") String startLat,
                                            @Query("startLon") String startLon,
                                            @Query("endLat") String endLat,
                                            @Query("endLon") String endLon,
                                            @Query("transportId") String transportId,
                                            @Query("rideTypeId") String rideTypeId,
                                            @Query("paymentMode") String paymentMode,
                                            @Query("rideMode") Integer rideMode);

    @GET("ride/rating/remarks")
    Call<RideRatingRemarksResponse> getRideRatingRemarks();

    /**
     * Form-encoded: the remarks object is sent as its string form in a single field, and a null
     * rating or comment drops that field.
     */
    @FormUrlEncoded
    @POST("ride/rating")
    Call<JsonElement> submitRideRating(@Field("rideId") String rideId,
                                      @Field("rating") Integer rating,
                                      @Field("remarks") JSONObject remarks,
                                      @Field("riderComment") String riderComment);

    @GET("ride/v2/{id}")
    Call<RidesDataResponse> getRide(@Path(value = "id") int id);

    @GET("wallet")
    Call<JsonElement> getWallet();

    @POST("wallet/create")
    Call<JsonElement> createWallet(@Body ArrayMap body);

    @GET("wallet/oyemoney")
    Call<JsonElement> getOyeMoney();

    /**
     * The page is a path segment here, so null is rejected and it must be a valid segment value.
     */
    @GET("wallet/oyemoney/summary/{page}")
    Call<JsonElement> getOyeMoneySummary(@Path(value = "page") String page);

    /**
     * Page goes in the path while money_type is a query parameter, so a null moneyType just omits
     * the filter.
     */
    @GET("payment/txn/{page}")
    Call<JsonElement> getPaymentTransactions(@Path(value = "page") String page, @Query("money_type") String moneyType);

    /**
     * paymentFor is boxed, so null sends no paymentFor parameter at all.
     */
    @GET("payment/category")
    Call<PaymentOptionsResponse> getPaymentCategories(@Query("paymentFor") Integer paymentFor);

    /**
     * Form-encoded order creation; a null coupon omits the coupon field. createPaymentOrder posts
     * to the same path with a converted map body.
     */
    @FormUrlEncoded
    @POST("payment/order/create")
    Call<RazorpayOrderModel> createOrderWithCoupon(@Field("amount") String amount, @Field("coupon") String coupon, @Field("paymentMethod") String paymentMethod, @Field("paymentSubMethod") String paymentSubMethod);

    /**
     * Same endpoint as getHomeBannerList; this one binds the response to a model, the other
     * returns raw JSON.
     */
    @GET("home/banner")
    Call<BannersResponse> getHomeBanners(@Query("category") String category, @Query("type") String type, @Query("regionId") String regionId);

    @GET("home/banner")
    Call<JsonElement> getHomeBannerList(@Query("category") String category, @Query("type") String type, @Query("regionId") String regionId);

    @GET("app/metadata")
    Call<AppConfigResponse> getAppMetadata();

    /**
     * Uses POST with a map body even though it fetches popup data.
     */
    @POST("booking/referral/popup")
    Call<JsonElement> getReferralPopup(@Body ArrayMap body);

    @POST("rider/profile")
    Call<JsonElement> updateRiderProfile(@Body ArrayMap body);

    /**
     * Typed as Object so the reply isn't bound to any response model.
     */
    @FormUrlEncoded
    @POST("rider/update")
    Call<Object> updateFcmToken(@Field("fcm_token") String fcmToken);

    /**
     * The part is passed without a name because MultipartBody.Part already carries its own
     * form-data name and headers.
     */
    @Multipart
    @POST("rider/profile/image")
    Call<JsonElement> uploadProfileImage(@Part MultipartBody.Part image);

    @FormUrlEncoded
    @POST("app/checkupdate")
    Call<AppVersionResponse> checkAppUpdate(@Field("app_version_code") int versionCode, @Field("app_version") String app_version, @Field("app_name") String app_name, @Field("app_path") String app_path);

    /**
     * A null page, offer_type or region_id is left out of the query.
     */
    @GET("booking/coupon/offers")
    Call<OyeMoneyPlusOfferModel> getCouponOffers(@Query("page") Integer page, @Query("offer_type") String offer_type, @Query("region_id") String region_id);

    @GET("metro")
    Call<MetroResponse> getMetro();

    @GET("booking/route/stands")
    Call<JsonElement> getRouteStands(@Query("routeId") String routeId);

    @GET("booking/v2/destination/stands")
    Call<DestinationStandsResponse> getDestinationStands(@Query("pickupStandId") String pickupStandId, @Query("regionId") String regionId);

    /**
     * locationType is a short and includeRideHistory a boolean, so both are always sent; the boxed
     * Double and Integer arguments are omitted when null, for example a null pickupId sends no
     * pickupId parameter.
     */
    @GET("booking/nearby/stands")
    Call<LocateOnMapData> getNearbyStands(@Query("currentLat") Double currentLat, @Query("currentLon") Double currentLon, @Query("markerLat") Double markerLat, @Query("markerLon") Double markerLon, @Query("locationType") short locationType, @Query("pickupId") Integer pickupId, @Query("rideTypeId") Integer rideTypeId, @Query("regionId") Integer regionId, @Query("includeRideHistory") boolean includeRideHistory);

    /**
     * Like getSeatFare but couponId is a String here; a null couponId is still omitted, and
     * autoApplyCoupon and appVersion are always sent.
     */
    @GET("booking/non/route/vehicles")
    Call<JsonElement> getNonRouteVehicles(@Query("regionId") String regionId,
                                         @Query("rideTypeId") String rideTypeId,
                                         @Query("transportTypeId") String transportTypeId,
                                         @Query("startStandId") String startStandId,
                                         @Query("startAddress") String startAddress,
                                         @Query("endStandId") String endStandId,
                                         @Query("endAddress") String endAddress,
                                         @Query("startLat") String startLat,
                                         @Query("startLon") String startLon,
                                         @Query("endLat") String endLat,
                                         @Query("endLon") String endLon,
                                         @Query("noOfSeats") String noOfSeats,
                                         @Query("paymentMode") String paymentMode,
                                         @Query("couponId") String couponId,
                                         @Query("autoApplyCoupon") boolean autoApplyCoupon,
                                         @Query("appVersion") int appVersion);

    @GET("booking/cancel/reason")
    Call<CancelRideReasonResponse> getCancelReasons();

    /**
     * The booking and remark ids travel as query parameters on a PUT; there is no request body
     * parameter.
     */
    @PUT("booking/cancel")
    Call<CancelRideReasonResponse> cancelBooking(
            @Query("bookingId") String bookingId,
            @Query("remarkId") String remarkId);

    /**
     * Null lat or lon values drop those form fields; address is sent as given.
     */
    @FormUrlEncoded
    @POST("booking/service/request")
    Call<JSONObject> requestService(@Field("address") String address, @Field("lat") Double lat, @Field("lon") Double lon);

    @FormUrlEncoded
    @POST("driver/call")
    Call<CallDriverResponse> callDriver(@Field("driver_id") String driverId);

    @GET("gamezone/games")
    Call<GameResponse> getGames();

    @GET("gamezone/game/prizes")
    Call<JsonElement> getGamePrizes(@Query("gameId") String gameId);

    @GET("gamezone/game/score/rank")
    Call<JsonElement> getGameScoreRank(@Query("gameId") String gameId, @Query("fromDate") String fromDate);

    @GET("gamezone/game/rewards")
    Call<JsonElement> getGameRewards();

    @POST("gamezone/game/start")
    Call<JsonElement> startGame(@Body ArrayMap body);

    /**
     * A RequestBody is passed through unconverted, so the caller chooses its content and media
     * type; loadGame below works the same way.
     */
    @POST("gamezone/game/score")
    Call<JsonElement> submitGameScore(@Body RequestBody body);

    @POST("gamezone/game/load")
    Call<JsonElement> loadGame(@Body RequestBody body);

    @POST("rider/device/profile")
    Call<JsonElement> updateDeviceProfile(@Body ArrayMap body);

    @GET("rider/metrocard")
    Call<LinkedMetroCardResponse> getLinkedMetroCard();

    @POST("rider/metrocard")
    Call<UpdateMetroCardResponse> updateMetroCard(@Body ArrayMap body);

    @POST("booking/reserve/seat")
    Call<JsonElement> reserveSeat(@Body ArrayMap body);

    /**
     * All ids and coordinates are strings; only appVersion, a primitive, is guaranteed to be
     * present.
     */
    @GET("booking/v2/vehicle/fare")
    Call<JsonElement> getVehicleFare(@Query("regionId") String regionId,
                                    @Query("rideTypeId") String rideTypeId,
                                    @Query("startStandId") String startStandId,
                                    @Query("endStandId") String endStandId,
                                    @Query("startLat") String startLat,
                                    @Query("startLon") String startLon,
                                    @Query("endLat") String endLat,
                                    @Query("endLon") String endLon,
                                    @Query("appVersion") int appVersion);

    @GET("booking/v2/seats")
    Call<SeatsResponse> getSeats(@Query("regionId") String regionId,
                                @Query("transportTypeId") String transportTypeId,
                                @Query("rideTypeId") String rideTypeId);

    /**
     * Takes the same query set as getLocationHistoryV3 below, but returns raw JSON where V3 binds
     * the reply to PreSearch.
     */
    @GET("booking/v2/location/history")
    Call<JsonElement> getLocationHistoryV2(@Query("pickupLat") Double pickupLat,
                                          @Query("pickupLon") Double pickupLon,
                                          @Query("currentLat") Double currentLat,
                                          @Query("currentLon") Double currentLon,
                                          @Query("regionId") String regionId,
                                          @Query("locationType") short locationType);

    @GET("booking/v3/location/history")
    Call<PreSearch> getLocationHistoryV3(@Query("pickupLat") Double pickupLat,
                                                   @Query("pickupLon") Double pickupLon,
                                                   @Query("currentLat") Double currentLat,
                                                   @Query("currentLon") Double currentLon,
                                                   @Query("regionId") String regionId,
                                                   @Query("locationType") short locationType);

    @POST("booking/v2/instant")
    Call<JsonElement> requestInstantBooking(@Body ArrayMap body);

    @POST("booking/v2/request")
    Call<JsonElement> requestBookingV2(@Body ArrayMap body);

    @POST("booking/qr/request")
    Call<JsonElement> requestQrBooking(@Body ArrayMap body);

    @GET("booking/{booking_id}")
    Call<ActiveRidesResponse> getBooking(@Path(value = "booking_id") String bookingId);

    /**
     * The Boolean flags are boxed, so passing null leaves tabUiEnabled or standTabEnabled out
     * rather than sending false.
     */
    @GET("booking/pickup/drop/search")
    Call<PreSearch> searchPickupDrop(@Query("pickupLat") Double pickupLat, @Query("pickupLon") Double pickupLon, @Query("currentLat") Double currentLat, @Query("currentLon") Double currentLon, @Query("regionId") String regionId, @Query("tabUiEnabled") Boolean tabUiEnabled, @Query("standTabEnabled") Boolean standTabEnabled, @Query("searchKey") String searchKey);

    @FormUrlEncoded
    @POST("paytm/generate/otp")
    Call<PaytmGenerateOTPResponse> generatePaytmOtp(@Field("paytm_referral_code") String paytmCode);

    @POST("paytm/checkbalance")
    Call<PaytmBalanceResponse> checkPaytmBalance();

    @FormUrlEncoded
    @POST("paytm/verify/otp")
    Call<PaytmVerifyOTPResponse> verifyPaytmOtp(@Field("otp") String otp, @Field("state") String state);

    /**
     * Declared through the generic HTTP annotation with hasBody set because a DELETE with a
     * form-encoded body can't be built from the plain DELETE annotation.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "paytm/delink", hasBody = true)
    Call<DelinkPaytmResponse> delinkPaytm(@Field("delink") String delink);

    @GET("rider/referral")
    Call<JsonElement> getReferral(@Query("appVersion") int appVersion);

    @FormUrlEncoded
    @POST("paytm/request/addmoney")
    Call<PaytmChecksumResponse> requestPaytmAddMoney(@Field("amount") String amount);

    @GET("freshdesk/category")
    Call<JsonElement> getFreshdeskCategories();

    @POST("freshdesk/ticket")
    Call<JsonElement> createFreshdeskTicket(@Body ArrayMap body);

    /**
     * ticketId fills the path and must be non-null; a null includeChat omits the query flag.
     */
    @GET("freshdesk/{ticketId}")
    Call<JsonElement> getFreshdeskTicket(@Path("ticketId") String ticketId, @Query("includeChat") Boolean includeChat);

    /**
     * Combines a path parameter with a converted map body.
     */
    @POST("freshdesk/{ticketId}/note")
    Call<JsonElement> addFreshdeskNote(@Path("ticketId") String ticketId, @Body ArrayMap body);

    @GET("booking/instant/vehicle/active")
    Call<JsonElement> getActiveInstantVehicle(@Query("driverId") String driverId);

    @POST("rider/signin/truecaller")
    Call<JsonElement> signInWithTruecaller(@Body ArrayMap body);

    @GET("google/geocode/placeid")
    Call<JsonElement> geocodePlaceId(@Query("placeId") String placeId);

    @POST("rider/sos")
    Call<JsonElement> sendSos(@Body ArrayMap body);

    @POST("booking/coupon/validate")
    Call<JsonElement> validateCoupon(@Body ArrayMap body);

    /**
     * A PUT that carries a converted map body, unlike cancelBooking's query-only PUT.
     */
    @PUT("rider/verify/otp")
    Call<RiderVerifyResponse> verifyRiderOtp(@Body ArrayMap body);

    @GET("rider/auth/otp")
    Call<JsonElement> requestAuthOtp();

    /**
     * Location values are strings sent as given; any null one is dropped.
     */
    @GET("rider/auth/generate/ticket")
    Call<JsonElement> generateAuthTicket(@Query("lat") String lat, @Query("lon") String lon, @Query("location_accuracy") String location_accuracy);

    @POST("rider/signin/otp")
    Call<JsonElement> requestSignInOtp(@Body ArrayMap body);

    /**
     * Same URL as updateRiderProfile, but takes a typed body and binds the reply to
     * ProfileResponse.
     */
    @POST("rider/profile")
    Call<ProfileResponse> updateProfile(@Body ProfilePostBody profilePostBody);

    @GET("booking/vehicles/active")
    Call<VehiclesETAResponse> getActiveVehicles(@Query("regionId") String regionId, @Query("lat") String lat, @Query("lon") String lon);

    @GET("booking/v3/region")
    Call<RegionDetailsResponse> getRegionDetails(@Query("lat") String lat, @Query("lon") String lon);

    /**
     * The app version is a String here, unlike the int used elsewhere, so null omits it instead of
     * always being sent.
     */
    @GET("booking/paymentmode")
    Call<PaymentModeResponse> getPaymentModes(@Query("regionId") String regionId,
                                             @Query("transportTypeId") String transportTypeId,
                                             @Query("rideTypeId") String rideTypeId,
                                             @Query("appVersion") String version);

    /**
     * The region id is a path segment and must be non-null.
     */
    @GET("home/v2/banner/{region_id}")
    Call<HomeFeedResponse> getHomeFeed(@Path("region_id") String regionId);

//  for subscription
    @FormUrlEncoded
    @POST("subscription/buy")
    Call<BuySubscriptionResponse> buySubscription(@Field("payment_mode") String paymentMode, @Field("subscription_id") int subscriptionId, @Field("referral_code") String referralCode);

    /**
     * Posts a converted map to the path that selectSubscription hits with a form field.
     */
    @POST("subscription")
    Call<SubscriptionListResponse> listSubscriptions(@Body ArrayMap body);

    /**
     * Map-body variant of the order creation endpoint used by createOrderWithCoupon.
     */
    @POST("payment/order/create")
    Call<RazorpayOrderModel> createPaymentOrder(@Body ArrayMap body);
}
