/*
 * Shows a web page in a WebView and lets that page call back into the app through a JavaScript
 * bridge exposed under the name "Click". When offline, onCreate shows a no-internet layout and
 * only builds the WebView once a retry finds a network. The Back key walks the WebView history
 * first, and only on leaving the screen are cookies and cache wiped. The bridge methods let the
 * page share a screenshot, copy a coupon code, open offers, log, log out, go back and hide the
 * progress bar.
 */
package com.weldaria.oyerider.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.weldaria.oyerider.OyeRiderApplication
import com.weldaria.oyerider.binding.LifestyleBinding
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import java.io.File
import java.io.FileOutputStream

class LifestyleActivity : AppCompatActivity() {

    private lateinit var binding: LifestyleBinding

    /**
     * Any exception here is only logged, so leaving the screen is never blocked by a failed wipe.
     */
    private fun clearWebData() {
        try {
            val cookieManager = CookieManager.getInstance()
            // The check is strict, so API 21 itself still takes the older removeAllCookie path;
            // the newer call runs asynchronously, and passing null means no completion callback.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
                cookieManager.removeAllCookies(null)
            else
                cookieManager.removeAllCookie()
            binding.webview.clearCache(true)
        } catch (e: Exception) {
            ToastUtils.log("clear cookie - exception", e.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LifestyleBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // When offline, the WebView stays hidden and unloaded; a retry tap while still offline
        // does nothing, so the user can tap again.
        if (!ToastUtils.isNetworkAvailable(this)) {
            binding.layoutNoInternet.root.visibility = View.VISIBLE
            binding.layoutNoInternet.tryAgainButton.setOnClickListener {
                if (ToastUtils.isNetworkAvailable(this)) {
                    binding.layoutNoInternet.root.visibility = View.GONE
                    setupWebView()
                }
            }
            binding.webview.visibility = View.GONE
        } else {
            setupWebView()
        }
    }

    /**
     * The bridge and settings are applied before loadUrl so that the first page load already sees
     * them.
     */
    private fun setupWebView() {
        binding.webview.settings.javaScriptEnabled = true
        binding.webview.settings.domStorageEnabled = true
        // Page scripts reach the JsBridge methods as window.Click, for example Click.copy("CODE").
        binding.webview.addJavascriptInterface(JsBridge(), "Click")
        // The user agent string is replaced with the stored access token, so every request from
        // this WebView carries it in that header.
        binding.webview.settings.userAgentString = SessionPrefs.getAccessToken()
        binding.webview.loadUrl("https://web-app.example?platform=android&app=rider&versionCode=57&versionName=3.7.2&appSource=android:com.weldaria.oyerider")
        binding.webview.visibility = View.VISIBLE
        analytics(this).logEvent(AnalyticsEvents.ScreenEvents.lifestyleScreen())
    }

    /**
     * Back first steps through the page history; only when there is nothing left are web data
     * cleared and the activity closed.
     */
    override fun onBackPressed() {
        if (binding.webview.canGoBack()) {
            binding.webview.goBack()
        } else {
            clearWebData()
            super.onBackPressed()
        }
    }

    inner class JsBridge {

        @JavascriptInterface
        fun share(message: String) {
            // Bridge calls arrive off the main thread; the view work is pushed onto the UI thread
            // with runOnUiThread.
            Handler().post(Runnable {
                // Screenshot of the current screen, stored in the cache and attached to the share intent
                runOnUiThread {
                    binding.progressBar.visibility = View.VISIBLE
                    // The whole window is drawn into a bitmap of the same size and saved as
                    // lifestyle.jpeg in the cache, overwriting any earlier share.
                    val v1 = window.decorView.rootView
                    val bitmap = Bitmap.createBitmap(v1.width, v1.height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    v1.draw(canvas)
                    val file = File(cacheDir, "lifestyle.jpeg")
                    val fileOutputStream = FileOutputStream(file)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                    fileOutputStream.flush()
                    fileOutputStream.close()
                }
                val i = Intent(Intent.ACTION_SEND)
                i.type = "*/*"
                // The read grant lets the receiving app open the FileProvider URI built from the
                // same cache file.
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                i.putExtra(Intent.EXTRA_TEXT, message)
                i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this@LifestyleActivity,
                        packageName + ".fileprovider",
                        File(cacheDir, "lifestyle.jpeg")))
                startActivity(Intent.createChooser(i, "Share"))
                analytics(this@LifestyleActivity).logEvent(AnalyticsEvents.ClickEvents.lifestyleShare())
                runOnUiThread { binding.progressBar.visibility = View.GONE }
            })
        }

        @JavascriptInterface
        fun backpress() {
            // Posting to the WebView moves the call onto the UI thread, where canGoBack and goBack
            // must run.
            binding.webview.post { onBackPressed() }
        }

        @JavascriptInterface
        fun copy(couponCode: String) {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip label is only metadata; the copied text is exactly the string the page
            // passes.
            val clip = ClipData.newPlainText("coupon_code", couponCode)
            clipboard.setPrimaryClip(clip)
            ToastUtils.showToast(this@LifestyleActivity, "Coupon Code Copied")
        }

        @JavascriptInterface
        fun openOffers() {
            startActivity(Intent(this@LifestyleActivity, OffersActivity::class.java))
        }

        @JavascriptInterface
        fun log(message: String) {
            ToastUtils.log("toto", message)
        }

        @JavascriptInterface
        fun logout() {
            analytics(this@LifestyleActivity).logEvent(AnalyticsEvents.EventNames.lifestyleLogout())
            ToastUtils.log("lifestyle", "logout clicked")
            OyeRiderApplication.logout(false)
        }

        @JavascriptInterface
        fun stopActivityIndicator() {
            runOnUiThread { binding.progressBar.visibility = View.GONE }
        }
    }
}
