/*
 * Runs the screen where a rider enters the six-digit one-time code sent to their mobile number and
 * is then taken to the home screen. onCreate wires the views, subscribes to the LoginViewModel's
 * LiveData, starts SMS auto-read and starts a 30-second resend countdown. The code reaches the six
 * input boxes either by typing, with the watchers moving focus between boxes, or through onText
 * from the SMS listener, which fills the boxes and clicks submit. onClick joins the boxes and
 * sends the code to the view model. Navigation happens only when otpVerified emits true, and the
 * SMS listener is cleared in onStop.
 */
package com.weldaria.oyerider.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.FirebaseInstanceId
import com.weldaria.oyerider.BuildConfig
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.OtpBinding
import com.weldaria.oyerider.callback.TextCallback
import com.weldaria.oyerider.model.RiderVerifyResponse
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.SmsReceivers
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.viewmodel.LoginViewModel

class OtpActivity : AppCompatActivity(), View.OnClickListener, TextCallback {

    private lateinit var binding: OtpBinding
    /**
     * Null until the first countdown starts, so cancelTimer uses a safe call.
     */
    private var resendTimer: CountDownTimer? = null
    private lateinit var smsClient: SmsRetrieverClient
    /**
     * Assigned only in startSmsRetriever; reading it before that call throws because it is
     * lateinit.
     */
    private lateinit var smsStartTask: Task<Void>
    private var mobileNumber: String = ""
    /**
     * Stays empty until the async token lookup in onCreate succeeds, so a submit made before then
     * sends an empty token.
     */
    private var fcmToken: String = ""
    /**
     * Rebuilt from scratch on every submit click.
     */
    private var enteredOtp: String = ""

    /**
     * Lazy, so the ViewModel is first fetched after onCreate has a lifecycle owner;
     * ViewModelProvider scopes it to this activity, so it outlives configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(LoginViewModel::class.java)
    }

    // countdown until the OTP can be resent
    private fun startResendTimer() {
        // Without a connection no countdown is started and the resend label keeps its current
        // visibility.
        if (ToastUtils.isNetworkAvailable(this)) {
            binding.resendOtpLabel.visibility = View.GONE
            binding.resendOtpCountLabel.visibility = View.VISIBLE
            // 30 000 ms total with a tick every 1 000 ms; onFinish hides the countdown labels and
            // shows the resend label again, so resend is offered only after the countdown ends.
            resendTimer = object : CountDownTimer(1000 * 30, 1000) {
                override fun onFinish() {
                    binding.resendOtpCountLabel.text = "00:00"
                    binding.resendOtpCountLabel.visibility = View.GONE
                    binding.resendOtpTimerLabel.visibility = View.GONE
                    binding.resendOtpLabel.visibility = View.VISIBLE
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Whole seconds left, padded to two digits; for example 9 500 ms left gives 9,
                    // shown as "00:09".
                    binding.resendOtpCountLabel.text = "00:" + (millisUntilFinished / (1000)).toString().padStart(2, '0')
                }
            }.start()
            binding.resendOtpTimerLabel.visibility = View.VISIBLE
        } else {
            ToastUtils.showToast(this, getString(R.string.please_check_connection))
        }
    }


    // read OTP from the SMS
    private fun startSmsRetriever() {
        smsClient = SmsRetriever.getClient(this)
        smsStartTask = smsClient.startSmsRetriever()
        // The listener is registered before the retriever task completes, so an SMS that arrives
        // early can still reach onText.
        SmsReceivers.setOtpListener(this@OtpActivity)

        smsStartTask.addOnSuccessListener {
        }

        smsStartTask.addOnFailureListener {
            // If the retriever cannot start, the listener is removed so this activity is not held
            // by SmsReceivers.
            SmsReceivers.setOtpListener(null)
        }
    }

    private fun cancelTimer() {
        resendTimer?.cancel()
    }


    private fun observeViewModel() {
        viewModel.errorCode.observe(
            this, {
                // Any error code, whatever its value, shows the same generic message.
                ToastUtils.showErrorToast(this, getString(R.string.something_went_wrong_try_again))
            }
        )

        viewModel.verifyResponse.observe(this, { response: RiderVerifyResponse ->
            val status = response.status
            // A successful response only stops the countdown and hides the keyboard; moving to the
            // home screen waits for otpVerified.
            if (status) {
                cancelTimer()
                ToastUtils.hideKeyboard(this)
            } else {
                binding.otpErrorLabel.visibility = View.VISIBLE
                binding.otpErrorLabel.text = response.message
                // A rejected code shows the server's message under the boxes and logs a failure
                // event.
                analytics(this).logEvent(AnalyticsEvents.SUBMIT_OTP.failureValue())
            }
        })

        viewModel.otpVerified.observe(this, { otpVerifyStatus: Boolean ->
            if (otpVerifyStatus) {
                try {
                    val intent = Intent(this, HomeActivityV2::class.java)
                    // CLEAR_TASK with NEW_TASK removes the login screens from the back stack, so
                    // Back from home does not return here.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    finish()
                } catch (e: Exception) {
                    // A failure to start the home screen is only logged, and the user stays on
                    // this screen.
                    ToastUtils.logError("exception - otp activity", e.toString())
                }
            }
        })

        viewModel.progressVisibility.observe(this, { v: Int ->
            setLoading(v)
        })

        viewModel.errorMessage.observe(this, { v: String ->
            ToastUtils.showToast(this, v)
        })
    }

    private fun setupOtpInputWatchers() {
        binding.oneInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // Forward focus: once a box holds one character, focus moves to the next box.
                if (binding.oneInput.text.toString().length == 1)
                {
                    binding.twoInput.requestFocus()
                }
            }
        })

        binding.twoInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // Backward focus: when an edit leaves this box empty, focus returns to the
                // previous box.
                if (binding.twoInput.text.toString().isEmpty())
                {
                    binding.oneInput.requestFocus()
                }
            }

            override fun afterTextChanged(editable: Editable) {
                if (binding.twoInput.text.toString().length == 1)
                {
                    binding.threeInput.requestFocus()
                }
            }
        })

        binding.threeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (binding.threeInput.text.toString().isEmpty())
                {
                    binding.twoInput.requestFocus()
                }
            }

            override fun afterTextChanged(editable: Editable) {
                if (binding.threeInput.text.toString().length == 1)
                {
                    binding.fourInput.requestFocus()
                }
            }
        })

        binding.fourInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (binding.fourInput.text.toString().isEmpty())
                {
                    binding.threeInput.requestFocus()
                }
            }

            override fun afterTextChanged(editable: Editable) {
                if (binding.fourInput.text.toString().length == 1)
                {
                    binding.fiveInput.requestFocus()
                }
            }
        })

        binding.fiveInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (binding.fiveInput.text.toString().isEmpty())
                {
                    binding.fourInput.requestFocus()
                }
            }

            override fun afterTextChanged(editable: Editable) {
                if (binding.fiveInput.text.toString().length == 1)
                {
                    binding.sixInput.requestFocus()
                }
            }
        })

        binding.sixInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (binding.sixInput.text.toString().isEmpty())
                {
                    binding.fiveInput.requestFocus()
                }
            }

            // The last box has no next box to move to, so nothing happens after text changes here.
            override fun afterTextChanged(editable: Editable) {
            }
        })

        // These key listeners cover Delete pressed on an already empty box, which fires no text
        // change, so focus still moves back one box.
        binding.twoInput.setOnKeyListener { _: View?, keyCode: Int, _: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (binding.twoInput.text.isEmpty()) {
                    binding.oneInput.requestFocus()
                }
            }
            // Returning false leaves the event unconsumed, so the normal delete handling still
            // runs.
            false
        }

        binding.threeInput.setOnKeyListener { _: View?, keyCode: Int, _: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (binding.threeInput.text.isEmpty()) {
                    binding.twoInput.requestFocus()
                }
            }
            false
        }

        binding.fourInput.setOnKeyListener { _: View?, keyCode: Int, _: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (binding.fourInput.text.isEmpty()) {
                    binding.threeInput.requestFocus()
                }
            }
            false
        }
        binding.fiveInput.setOnKeyListener { _: View?, keyCode: Int, _: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (binding.fiveInput.text.isEmpty()) {
                    binding.fourInput.requestFocus()
                }
            }
            false
        }
        binding.sixInput.setOnKeyListener { _: View?, keyCode: Int, _: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (binding.sixInput.text.isEmpty()) {
                    binding.fiveInput.requestFocus()
                }
            }
            false
        }
    }


    private fun setLoading(visibility: Int) {
        binding.progressBar.visibility = visibility
    }

    /**
     * Puts the first six characters of the SMS code into the six boxes in order and then clicks
     * submit, which goes through onClick as a manual tap would. A null text or one shorter than
     * six characters throws, and the exception is logged and sent to Crashlytics. Boxes set before
     * the throw keep their digits, and submit is not clicked.
     */
    override fun onText(text: String?) {
        try {
            binding.oneInput.setText("" + text!![0].toString())
            binding.twoInput.setText("" + text[1].toString())
            binding.threeInput.setText("" + text[2].toString())
            binding.fourInput.setText("" + text[3].toString())
            binding.fiveInput.setText("" + text[4].toString())
            binding.sixInput.setText("" + text[5].toString())

            binding.submitOtpButton.performClick()
        } catch (e: Exception) {
            ToastUtils.logError("excetpion sms", e.toString())
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onClick(view: View?) {
        // The branch is chosen by the clicked view's id; an id matching none of the branches does
        // nothing.
        when (view?.id) {
            R.id.ivBack -> finish()

            R.id.tvResendOtp -> {
                // Resend clears the old error, shows loading and asks the view model for a new
                // code with the resend flag set to true.
                ToastUtils.hideKeyboard(this)
                ToastUtils.showToast(this, getString(R.string.otp_resent_msg))
                binding.otpErrorLabel.visibility = View.GONE
                setLoading(View.VISIBLE)
                viewModel.requestOtp(
                    mobileNumber,
                    ToastUtils.getDeviceId(contentResolver),
                    BuildConfig.VERSION_CODE,
                    BuildConfig.VERSION_NAME,
                    true
                )
                analytics(this).logEvent(AnalyticsEvents.Action.REQUEST_OTP.value())
                // The running countdown is cancelled before a new one starts, so two timers never
                // write to the same label.
                cancelTimer()
                startResendTimer()
            }

            R.id.btnSubmitOtp -> {
                // Reset first so digits from an earlier submit are not appended again.
                enteredOtp = ""
                val otpFields: MutableList<EditText?> = arrayListOf()
                otpFields.addAll(
                    listOf(
                        binding.oneInput,
                        binding.twoInput,
                        binding.threeInput,
                        binding.fourInput,
                        binding.fiveInput,
                        binding.sixInput
                    )
                )
                // Empty boxes are skipped instead of counted; for example "1","2","","4","5","6"
                // join to "12456", length 5, which fails the check below.
                for (i in otpFields.indices) {
                    if (otpFields[i]?.text.toString().isNotEmpty()) {
                        enteredOtp += otpFields[i]?.text.toString()
                    }
                }
                // Only a six-character code is sent; anything else shows the incorrect-code
                // message and makes no request.
                if (enteredOtp.length == 6) {
                    setLoading(View.VISIBLE)
                    // The device and app details go to the view model together with the code; the
                    // fcmToken may still be empty here.
                    viewModel.verifyRiderViaOtp(
                        mobileNumber,
                        enteredOtp,
                        BuildConfig.VERSION_NAME,
                        fcmToken,
                        Build.VERSION.RELEASE,
                        ToastUtils.deviceModel(),
                        ToastUtils.getDataDirectory(this),
                        AppsFlyerLib.getInstance().getAppsFlyerUID(this),
                        BuildConfig.VERSION_CODE
                    )
                    analytics(this).logEvent(AnalyticsEvents.SUBMIT_OTP.value())
                } else {
                    binding.otpErrorLabel.visibility = View.VISIBLE
                    binding.otpErrorLabel.text = getString(R.string.incorrect_otp)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OtpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The caller must put the mobile number string under IntentKeys.dataExtra; a missing extra
        // makes this cast throw and the screen fails to open.
        mobileNumber = intent.getStringExtra(IntentKeys.dataExtra) as String
        binding.enteredMobileLabel.text = "+91 $mobileNumber"

        // Observers are attached before any request can start, so no ViewModel result is missed.
        observeViewModel()

        // Asynchronous lookup of the push token; if it fails, fcmToken stays empty.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener {
            fcmToken = it.token
        }

        binding.backIcon.setOnClickListener(this)
        binding.resendOtpLabel.setOnClickListener(this)
        binding.submitOtpButton.setOnClickListener(this)
        // The watchers must be attached before onText fills the boxes, or the focus moves would
        // not happen.
        setupOtpInputWatchers()

        // The keyboard opens on the first box so typing starts at digit one.
        ToastUtils.showKeyboard(this, binding.oneInput)
        startSmsRetriever()
        startResendTimer()
        analytics(this).logEvent(AnalyticsEvents.Screen.OTP.value())
    }

    override fun onStop() {
        // Clearing the listener here means an SMS that arrives while the screen is stopped is not
        // applied to the boxes.
        SmsReceivers.setOtpListener(null)
        super.onStop()
    }

    override fun onDestroy() {
        // Cancelling here stops pending ticks from writing to views after the activity is
        // destroyed.
        cancelTimer()
        super.onDestroy()
    }
}
