package com.weldaria.oyerider.utils

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.util.Patterns
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.exifinterface.media.ExifInterface

/**
 * Toasts, logging, keyboard, device and intent helpers shared by the screens.
 */
object ToastUtils {

    @JvmStatic
    fun showToast(context: Context?, message: String?) {
        // Fragments pass their context, which is null once they are detached
        Toast.makeText(context ?: return, message ?: "", Toast.LENGTH_SHORT).show()
    }

    fun showMessage(context: Context, message: String?) = showToast(context, message)

    fun showMessageToast(context: Context, message: String?) = showToast(context, message)

    fun showErrorToast(context: Context, message: String?) = showToast(context, message)

    fun showLongToast(context: Context, message: String?) {
        Toast.makeText(context, message ?: "", Toast.LENGTH_LONG).show()
    }

    @JvmStatic
    fun log(tag: String, message: String?) {
        Log.d(tag, message ?: "null")
    }

    fun logDebug(tag: String, message: String?) = log(tag, message)

    fun logMessage(tag: String, message: String?) = log(tag, message)

    fun logEvent(tag: String, message: String?) = log(tag, message)

    fun logError(tag: String, message: String?) {
        Log.e(tag, message ?: "null")
    }

    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboard(activity: Activity, editText: EditText) {
        editText.requestFocus()
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    @Suppress("HardwareIds")
    fun getDeviceId(resolver: ContentResolver): String =
        Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) ?: ""

    fun deviceModel(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

    fun getDataDirectory(context: Context): String = context.applicationInfo.dataDir

    // Opens the dialer with the number filled in; the user places the call.
    fun dialNumber(context: Context, number: String?) {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${number ?: ""}")))
    }

    fun callNumber(context: Context, number: String?) = dialNumber(context, number)

    fun sendEmail(context: Context, subject: String, body: String) {
        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
        })
    }

    fun sendFeedback(context: Context, subject: String, body: String) = sendEmail(context, subject, body)

    fun shareText(context: Context, title: String, text: String?) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text ?: "")
        }
        context.startActivity(Intent.createChooser(intent, title))
    }

    fun openUrl(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun openLink(context: Context, url: String?) = openUrl(context, url)

    // Turns a camera photo upright according to the orientation stored in its file.
    fun correctImageOrientation(bitmap: Bitmap, path: String): Bitmap {
        val degrees = when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}

fun showToast(context: Context, message: String?) = ToastUtils.showToast(context, message)

@JvmName("showToastOn")
fun Context.showToast(message: String?) = ToastUtils.showToast(this, message)

fun Context.showMessage(message: String) = ToastUtils.showMessage(this, message)

fun Context.isNetworkAvailable() = ToastUtils.isNetworkAvailable(this)

fun log(tag: String, message: String?) = ToastUtils.log(tag, message)

fun logDebug(tag: String, message: String?) = ToastUtils.logDebug(tag, message)

fun logError(tag: String, message: String?) = ToastUtils.logError(tag, message)

fun mngLog(tag: String, message: String?) = ToastUtils.log(tag, message)

fun showEditPrompt(activity: Activity, editText: EditText) = ToastUtils.showKeyboard(activity, editText)

// "120.5" -> "₹120.50"; text that is not a number is shown as it is, after the sign.
fun formatCurrency(amount: String): String {
    val value = amount.toDoubleOrNull() ?: return "\u20b9$amount"
    return java.text.NumberFormat.getCurrencyInstance(java.util.Locale("en", "IN")).format(value)
}
