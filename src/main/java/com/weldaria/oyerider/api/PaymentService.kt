/*
 * Sends asynchronous Retrofit requests for wallet, payment-mode, order and OTP operations, and
 * turns each reply into one of three outcomes on a ResponseCallback. Each public method enqueues
 * exactly one call and hands it a callback object that owns the caller's ResponseCallback. Success
 * goes to onResponse, either as a typed model or as the JSON body rendered to text. Server-side
 * refusals go to onMessage, and transport failures or missing bodies go to onError. The only state
 * the methods share is the two API clients, and no call order is required between the methods.
 */
package com.weldaria.oyerider.api

import android.util.ArrayMap
import com.google.gson.JsonElement
import com.weldaria.oyerider.api2.BookingRetrofit
import com.weldaria.oyerider.api2.RiderApi
import com.weldaria.oyerider.api2.RiderRetrofit
import com.weldaria.oyerider.callback.ResponseCallback
import com.weldaria.oyerider.model.PaymentOptionsResponse
import com.weldaria.oyerider.model.RazorpayOrderModel
import com.weldaria.oyerider.model.paytm.DelinkPaytmResponse
import com.weldaria.oyerider.model.paytm.PaytmBalanceResponse
import com.weldaria.oyerider.model.paytm.PaytmChecksumResponse
import com.weldaria.oyerider.model.paytm.PaytmGenerateOTPResponse
import com.weldaria.oyerider.model.paytm.PaytmVerifyOTPResponse
import com.weldaria.oyerider.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles payment service operations.
 * Uses RiderApi for wallet and payment endpoints.
 */
class PaymentService {
  /**
   * Built on first use from RiderRetrofit. Both clients implement the same RiderApi interface, so
   * the Retrofit instance behind the chosen client decides where a request is sent.
   */
  private val primaryClient by lazy { RiderRetrofit.retrofit.create(RiderApi::class.java) }
  /**
   * Only createWallet and getPaymentModes send their requests through this client.
   */
  private val secondaryClient by lazy { BookingRetrofit.retrofit.create(RiderApi::class.java) }

  /**
   * The caller gets onResponse only when the reply body's status is true. Every other case ends in
   * onError(null).
   */
  fun confirmPaytmDelink(serverResponse: ResponseCallback, delink: String) {
    primaryClient.delinkPaytm(delink).enqueue(PaytmDelinkCallback(serverResponse))
  }

  /**
   * The nullable arguments are passed to createOrderWithCoupon unchanged. On success the caller
   * receives the parsed RazorpayOrderModel object, not a string.
   */
  fun createRazorpayOrder(serverResponse: ResponseCallback, amount: String?, couponCode: String?, paymentMethod: String?, paymentSubMethod: String?) {
    primaryClient.createOrderWithCoupon(amount, couponCode, paymentMethod, paymentSubMethod).enqueue(RazorpayCreateCallback(serverResponse))
  }

  /**
   * A non-successful HTTP reply here reaches the caller through onMessage with the HTTP reason
   * text, not through onError like most other methods.
   */
  fun createWallet(serverResponse: ResponseCallback) {
    val map = ArrayMap<String, Any>()
    map["userId"] = 0
    map["userType"] = "RIDER"
    secondaryClient.createWallet(map).enqueue(WalletDetailsCallback(serverResponse))
  }

  /**
   * The delivered body is not checked for a status flag, so every 2xx reply with a body is passed
   * to onResponse.
   */
  fun generatePaytmOtp(serverResponse: ResponseCallback, referralCode: String) {
    primaryClient.generatePaytmOtp(referralCode).enqueue(PaytmOtpCallback(serverResponse))
  }

  /**
   * The reply is delivered as the JSON body's text from toString(), so the caller must parse it.
   */
  fun getOyeMoneyHistory(serverResponse: ResponseCallback, pageNo: String) {
    primaryClient.getOyeMoneySummary(pageNo).enqueue(OyeMoneyHistoryCallback(serverResponse))
  }

  /**
   * id may be null and is forwarded as is. The caller receives the parsed PaymentOptionsResponse.
   */
  fun getPaymentModes(serverResponse: ResponseCallback, id: Int?) {
    secondaryClient.getPaymentCategories(id).enqueue(PaymentModesCallback(serverResponse))
  }

  /**
   * A 2xx reply whose status is false is reported through onMessage with the body's message.
   */
  fun getPaytmBalance(serverResponse: ResponseCallback) {
    primaryClient.checkPaytmBalance().enqueue(PaytmBalanceCallback(serverResponse))
  }

  /**
   * Both paging and money-type values travel as strings. The result is JSON text.
   */
  fun getWalletHistory(serverResponse: ResponseCallback, pageNo: String, moneyType: String) {
    primaryClient.getPaymentTransactions(pageNo, moneyType).enqueue(WalletHistoryCallback(serverResponse))
  }

  /**
   * Handles its reply in an anonymous callback instead of a named class. It reports JSON text on
   * success and onError(null) when the body is missing or the reply is not 2xx.
   */
  fun getWalletDetails(serverResponse: ResponseCallback): Unit = primaryClient.getWallet().enqueue(object : Callback<JsonElement> {
    override fun onFailure(call: Call<JsonElement>, th: Throwable) {
      serverResponse.onError(th)
    }

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
      val body = response.body()
      // Retrofit's isSuccessful covers HTTP codes 200 through 299. A 204 with no body still fails
      // the null check and goes to onError.
      if (body != null && response.isSuccessful) {
        serverResponse.onResponse(body.toString())
      } else {
        serverResponse.onError(null)
      }
    }
  })

  /**
   * The result has the same three outcomes as getPaytmBalance: onResponse, onMessage with the
   * body's message, or onError(null).
   */
  fun requestPaytmChecksum(serverResponse: ResponseCallback, amount: String) {
    primaryClient.requestPaytmAddMoney(amount).enqueue(PaytmChecksumCallback(serverResponse))
  }

  fun verifyRazorpayPayment(serverResponse: ResponseCallback, isSuccess: Boolean, paymentId: String, orderId: String, signature: String) {
    // The four entries form the request body for confirmPaymentOrder. isSuccess is stored as a
    // boxed Boolean.
    val map = ArrayMap<String, Any>()
    try {
      map["payment_success"] = isSuccess
      map["razorpay_payment_id"] = paymentId
      map["razorpay_order_id"] = orderId
      map["razorpay_signature"] = signature
    } catch (th: Exception) {
      // If filling the map throws, the exception is only logged, and the request below is still
      // sent with whatever entries were set.
      ToastUtils.log("exception validate", th.toString())
    }
    // The reply comes back as JSON text through RazorpayVerifyCallback.
    primaryClient.confirmPaymentOrder(map).enqueue(RazorpayVerifyCallback(serverResponse))
  }

  /**
   * otp and state are forwarded together. A false status in the reply becomes onMessage rather
   * than onError.
   */
  fun verifyPaytmOtp(serverResponse: ResponseCallback, otp: String, state: String) {
    primaryClient.verifyPaytmOtp(otp, state).enqueue(PaytmVerifyOtpCallback(serverResponse))
  }

  /**
   * Delivers the typed order model on a 2xx reply with a body. Otherwise it calls onError(null),
   * which carries no detail about the HTTP code.
   */
  private class RazorpayCreateCallback(private val callback: ResponseCallback) : Callback<RazorpayOrderModel> {
    override fun onFailure(call: Call<RazorpayOrderModel>, th: Throwable) {
      callback.onError(th)
    }

    override fun onResponse(call: Call<RazorpayOrderModel>, response: Response<RazorpayOrderModel>) {
      val body = response.body()
      if (body != null && response.isSuccessful) {
        callback.onResponse(body)
      } else {
        callback.onError(null)
      }
    }
  }

  private class WalletDetailsCallback(private val callback: ResponseCallback) : Callback<JsonElement> {
    override fun onFailure(call: Call<JsonElement>, th: Throwable) {
      // Failures of this call are reported to the callback through onError.
      callback.onError(th)
    }

    /**
     * Unlike the other callbacks, a missing body or a non-2xx code is treated as a message. For
     * example, a 404 passes Retrofit's reason text such as "Not Found" to onMessage.
     */
    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
      val body = response.body()
      if (body != null && response.isSuccessful) {
        callback.onResponse(body.toString())
      } else {
        callback.onMessage(response.message())
      }
    }
  }

  /**
   * The parameters are declared nullable, so the response is read with safe calls. A null response
   * counts as a failure.
   */
  private class PaytmDelinkCallback(private val callback: ResponseCallback) : Callback<DelinkPaytmResponse> {
    override fun onFailure(call: Call<DelinkPaytmResponse>?, th: Throwable?) {
      callback.onError(th)
    }

    override fun onResponse(call: Call<DelinkPaytmResponse>?, response: Response<DelinkPaytmResponse>?) {
      val body = response?.body()
      // Comparing with true makes a null response fall into the final else branch.
      if (body != null && response?.isSuccessful == true) {
        // When status is false, the caller receives onError(null).
        if (body.status) {
          callback.onResponse(body)
        } else {
          callback.onError(null)
        }
      } else {
        callback.onError(null)
      }
    }
  }

  /**
   * Only the presence of a body and the 2xx code are checked before the body is passed to
   * onResponse.
   */
  private class PaytmOtpCallback(private val callback: ResponseCallback) : Callback<PaytmGenerateOTPResponse> {
    override fun onFailure(call: Call<PaytmGenerateOTPResponse>?, th: Throwable?) {
      callback.onError(th)
    }

    override fun onResponse(call: Call<PaytmGenerateOTPResponse>?, response: Response<PaytmGenerateOTPResponse>?) {
      val body = response?.body()
      if (body != null && response?.isSuccessful == true) {
        callback.onResponse(body)
      } else {
        callback.onError(null)
      }
    }
  }

  /**
   * Converts the JsonElement back to text for the caller. It uses the same success test as
   * WalletHistoryCallback.
   */
  private class OyeMoneyHistoryCallback(private val callback: ResponseCallback) : Callback<JsonElement> {
    override fun onFailure(call: Call<JsonElement>, th: Throwable) {
      callback.onError(th)
    }

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
      val body = response.body()
      if (body != null && response.isSuccessful) {
        callback.onResponse(body.toString())
      } else {
        callback.onError(null)
      }
    }
  }

  /**
   * The typed PaymentOptionsResponse is passed through. A failed or empty reply gives
   * onError(null).
   */
  private class PaymentModesCallback(private val callback: ResponseCallback) : Callback<PaymentOptionsResponse> {
    override fun onFailure(call: Call<PaymentOptionsResponse>, th: Throwable) {
      callback.onError(th)
    }

    override fun onResponse(call: Call<PaymentOptionsResponse>, response: Response<PaymentOptionsResponse>) {
      val body = response.body()
      if (body != null && response.isSuccessful) {
        callback.onResponse(body)
      } else {
        callback.onError(null)
      }
    }
  }

  /**
   * There are three outcomes. A 2xx reply with a status-true body goes to onResponse, a
   * status-false body goes to onMessage(body.message), and anything else goes to onError.
   */
  private class PaytmBalanceCallback(private val callback: ResponseCallback) : Callback<PaytmBalanceResponse> {
    override fun onFailure(call: Call<PaytmBalanceResponse>?, th: Throwable?) {
      callback.onError(th)
    }

    override fun onResponse(call: Call<PaytmBalanceResponse>?, response: Response<PaytmBalanceResponse>?) {
      val body = response?.body()
      if (body != null && response?.isSuccessful == true) {
        if (body.status) {
          callback.onResponse(body)
        } else {
          callback.onMessage(body.message)
        }
      } else {
        callback.onError(null)
      }
    }
  }

  /**
   * Used only by getWalletHistory. It delivers the body as JSON text.
   */
  private class WalletHistoryCallback(private val callback: ResponseCallback) : Callback<JsonElement> {
    override fun onFailure(call: Call<JsonElement>, th: Throwable) {
      callback.onError(th)
    }

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
      val body = response.body()
      if (body != null && response.isSuccessful) {
        callback.onResponse(body.toString())
      } else {
        callback.onError(null)
      }
    }
  }

  /**
   * The status field of the reply decides between onResponse and onMessage. A missing body or a
   * non-2xx code gives onError(null).
   */
  private class PaytmChecksumCallback(private val callback: ResponseCallback) : Callback<PaytmChecksumResponse> {
    override fun onFailure(call: Call<PaytmChecksumResponse>?, th: Throwable?) {
      callback.onError(th)
    }

    override fun onResponse(call: Call<PaytmChecksumResponse>?, response: Response<PaytmChecksumResponse>?) {
      val body = response?.body()
      if (body != null && response?.isSuccessful == true) {
        if (body.status) {
          callback.onResponse(body)
        } else {
          callback.onMessage(body.message)
        }
      } else {
        callback.onError(null)
      }
    }
  }

  /**
   * The verification reply is not inspected beyond the HTTP code and the presence of a body. Its
   * JSON text goes straight to the caller.
   */
  private class RazorpayVerifyCallback(private val callback: ResponseCallback) : Callback<JsonElement> {
    override fun onFailure(call: Call<JsonElement>, th: Throwable) {
      callback.onError(th)
    }

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
      val body = response.body()
      if (body != null && response.isSuccessful) {
        callback.onResponse(body.toString())
      } else {
        callback.onError(null)
      }
    }
  }

  /**
   * This follows the same pattern as PaytmChecksumCallback: a status-false body is passed to
   * onMessage with its message.
   */
  private class PaytmVerifyOtpCallback(private val callback: ResponseCallback) : Callback<PaytmVerifyOTPResponse> {
    override fun onFailure(call: Call<PaytmVerifyOTPResponse>?, th: Throwable?) {
      callback.onError(th)
    }

    override fun onResponse(call: Call<PaytmVerifyOTPResponse>?, response: Response<PaytmVerifyOTPResponse>?) {
      val body = response?.body()
      if (body != null && response?.isSuccessful == true) {
        if (body.status) {
          callback.onResponse(body)
        } else {
          callback.onMessage(body.message)
        }
      } else {
        callback.onError(null)
      }
    }
  }
}
