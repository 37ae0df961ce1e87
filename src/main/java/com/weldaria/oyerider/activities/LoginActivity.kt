/*
 * Takes a mobile number, checks its length and asks LoginViewModel to request an OTP with the
 * device id and app version. The ViewModel reports back through LiveData: progress visibility, a
 * field error message, a generic error code and an OTP flag. A true OTP flag opens OtpActivity
 * with the entered number. Observers are registered in onCreate before any click can trigger a
 * request.
 */
package com.weldaria.oyerider.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.weldaria.oyerider.BuildConfig
import com.weldaria.oyerider.OyeRiderApplication
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.LoginBinding
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.viewmodel.LoginViewModel

class LoginActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var binding: LoginBinding
    /**
     * Created lazily through ViewModelProvider, so the same instance survives configuration
     * changes.
     */
    private val viewModel: LoginViewModel by lazy { ViewModelProvider(this).get(LoginViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        }
        observeViewModel()
        binding.backImage.setOnClickListener(this)
        binding.submitButton.setOnClickListener(this)
        ToastUtils.showKeyboard(this, binding.prefixEditText)

        analytics(this).logEvent(AnalyticsEvents.ScreenEvents.loginScreen())
    }

    /**
     * The handler dispatches on the clicked view's id; a null view matches no branch and does
     * nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnSubmit -> {
                // The old error is cleared first, so a corrected number no longer shows the
                // previous message.
                setMobileError("")
                // A mobile number must have exactly 10 digits
                if (binding.prefixEditText.text.isNullOrEmpty() || binding.prefixEditText.text?.length != 10) {
                    setMobileError(getString(R.string.error_mobileNumber))
                    return
                }
                setProgressVisibility(View.VISIBLE)
                viewModel.requestOtp(
                        mobileNumber = binding.prefixEditText.text.toString(),
                        deviceId = ToastUtils.getDeviceId(contentResolver),
                        versionCode = BuildConfig.VERSION_CODE,
                        versionName = BuildConfig.VERSION_NAME
                )

                analytics(this).logEvent(AnalyticsEvents.EventNames.loginSubmit())
            }

            R.id.ivBack -> {
                ToastUtils.hideKeyboard(this)
                finish()
            }
        }
    }

    private fun observeViewModel() {
        // Any error code, whatever its value, hides the progress bar and shows the same generic
        // toast.
        viewModel.errorCode.observe(this, Observer<Int> {
            setProgressVisibility(View.GONE)
            ToastUtils.showToast(this, getString(R.string.something_went_wrong))
        })

        viewModel.progressVisibility.observe(this, Observer<Int> { visible ->
            setProgressVisibility(visible)
        })

        viewModel.errorMessage.observe(this, Observer<String> { message ->
            setMobileError(message)
        })

        // A false value is ignored, so the user stays on this screen.
        viewModel.otpVerified.observe(this, Observer<Boolean> { verified ->
            if (verified) {
                startActivity(Intent(OyeRiderApplication.context, OtpActivity::class.java).apply {
                    putExtra(IntentKeys.dataExtra, binding.prefixEditText.text.toString())
                })
            }
        })
    }

    private fun setMobileError(message: String) {
        binding.mobileInputLayout.error = message
    }

    private fun setProgressVisibility(visible: Int) {
        binding.progressBar.visibility = visible
    }

    override fun onDestroy() {
        // Keyboard errors are swallowed so that super.onDestroy always runs.
        try {
            ToastUtils.hideKeyboard(this)
        } catch (e: Exception) {
        }
        super.onDestroy()
    }
}
