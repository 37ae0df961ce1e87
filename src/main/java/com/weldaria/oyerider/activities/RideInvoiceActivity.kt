/*
 * Shows the invoice for one Ride passed in the launching intent and lets the user share an image
 * of it by email or WhatsApp. onCreate inflates the binding, reads the ride and calls
 * bindRideDetails. That method fills the views, copies the same values into eventParams, and logs
 * them as one analytics event. Either share button calls saveInvoiceImage, which draws the invoice
 * into a bitmap and writes it to invoice.jpeg in the cache directory; onClick then wraps that file
 * in a FileProvider URI for an ACTION_SEND chooser. The options menu is rebuilt on each prepare to
 * show the ride's state label.
 */
package com.weldaria.oyerider.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.RideInvoiceBinding
import com.weldaria.oyerider.model.Ride
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import java.io.File
import java.io.FileOutputStream

class RideInvoiceActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Set once in onCreate from the "RIDE" extra; bindRideDetails, onClick and
     * onPrepareOptionsMenu all read it, the last two through safe calls, so a null ride gives null
     * texts rather than a failure there.
     */
    private var ride: Ride? = null
    private lateinit var binding: RideInvoiceBinding
    /**
     * Reused map of analytics parameters; values are built with string templates, so a null ride
     * field is stored as the text "null".
     */
    private val eventParams = HashMap<String, Any>()

    private fun clearEventParams() {
        eventParams.clear()
    }

    /**
     * Prefixes the currency string resource and a space, so "45.00" becomes the rs string followed
     * by " 45.00"; the amount is neither parsed nor rounded.
     */
    private fun formatWithCurrency(amount: String): String {
        return getString(R.string.rs) + " " + amount
    }

    /**
     * Sizes the bitmap from the scroll view's first child, which holds the whole content rather
     * than the visible viewport, so the full invoice height is captured. Needs layout to have run,
     * since Bitmap.createBitmap rejects a zero width or height.
     */
    private fun captureInvoiceBitmap(): Bitmap {
        val scrollView = binding.scrollView
        ToastUtils.logDebug(
            "height",
            "${scrollView.getChildAt(0).width} ${scrollView.getChildAt(0).height}"
        )
        val bitmap = Bitmap.createBitmap(
            scrollView.getChildAt(0).width,
            scrollView.getChildAt(0).height,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        // Fills white first because an ARGB_8888 bitmap starts transparent, and JPEG has no alpha,
        // so unpainted areas would not come out white.
        canvas.drawColor(ResourcesCompat.getColor(resources, R.color.white, null))
        scrollView.draw(canvas)
        return bitmap
    }

    /**
     * Writes each ride field into its view and mirrors selected fields into eventParams, then logs
     * rideInvoiceViewed once at the end with the full map. Returns early with nothing bound when
     * ride is null.
     */
    private fun bindRideDetails() {
        if (ride == null) return

        // Cleared first so keys from an earlier bind, such as a coupon or subscription code, don't
        // carry into this event.
        clearEventParams()

        binding.bosDate.text = ride?.startDate
        eventParams[AnalyticsEvents.AnalyticsKeys.keyStartDate()] = "${ride?.startDate}"
        // The same crn fills both the bosNo and crnValue views.
        binding.bosNo.text = ride?.crn
        binding.crnValue.text = ride?.crn
        eventParams[AnalyticsEvents.AnalyticsKeys.keyCrn()] = "${ride?.crn}"
        // Falls back to the na string when the stored user name is null or empty.
        binding.customerName.text =
            if (SessionPrefs.getUserName().isNullOrEmpty()) getString(R.string.na) else SessionPrefs.getUserName()
        binding.vehicleTypeValue.text = ride?.transportType
        if (ride?.rideTypeId == 2) {
            binding.tvNoOfSeatsValue.text = getString(R.string.private_mode)
        } else {
            binding.tvNoOfSeatsValue.text = ride?.noOfSeat
        }

        // Records the displayed seat text, so when rideTypeId is 2 the event carries the
        // private-mode string instead of noOfSeat.
        eventParams[AnalyticsEvents.AnalyticsKeys.keyNoOfSeats()] = binding.tvNoOfSeatsValue.text.toString()

        binding.rideViaValue.text = ride?.bookedBy
        binding.startAddress.text = ride?.startAddress
        binding.startTime.text = ride?.startTime
        binding.endAddress.text = ride?.endAddress
        binding.endTime.text = ride?.endTime

        eventParams[AnalyticsEvents.AnalyticsKeys.keyStartTime()] = "${ride?.startTime}"
        eventParams[AnalyticsEvents.AnalyticsKeys.keyStartAddress()] = "${ride?.startAddress}"
        eventParams[AnalyticsEvents.AnalyticsKeys.keyEndAddress()] = "${ride?.endAddress}"
        eventParams[AnalyticsEvents.AnalyticsKeys.keyEndTime()] = "${ride?.endTime}"

        binding.distanceValue.text = ride?.distance
        binding.timeValue.text = ride?.travel_time

        // The card block shows only when both card fields are non-null; either one missing hides
        // the whole layout.
        if (ride?.card_identifier != null && ride?.card_name != null) {
            binding.cardName.text = ride?.card_name
            binding.cardIdentifier.text = ride?.card_identifier
            binding.cardDataLayout.visibility = View.VISIBLE
        } else {
            binding.cardDataLayout.visibility = View.GONE
        }

        // If fare contains the na string the total shows the currency with na. If only accessFee
        // contains it, the raw fare is shown. Otherwise both are parsed as doubles and summed to
        // two decimals, e.g. fare "120.5" and accessFee "10" give "130.50" after the currency
        // prefix.
        if (ride?.fare!!.contains(getString(R.string.na))) {
            binding.tvTotalFareValue.text = formatWithCurrency(getString(R.string.na))
        } else {
            if (ride?.accessFee!!.contains(getString(R.string.na))) {
                binding.tvTotalFareValue.text = ride?.fare?.let { formatWithCurrency(it) }
            } else {
                binding.tvTotalFareValue.text = (getString(R.string.rs) + " " + (
                        java.lang.String.format(
                            "%.2f",
                            ride?.fare!!.toDouble() + ride?.accessFee!!.toDouble()
                        )
                        )
                        )
            }

        }
        binding.discountValue.text = ride?.discount?.let { formatWithCurrency(it) }

        // A used subscription wins over a coupon: it shows its code under the layout's default
        // label. Otherwise any coupon other than "NA" (in any case) swaps the label to
        // coupon_applied. Only one of the two codes reaches eventParams.
        if (ride?.subscription_used == true) {
            binding.tvSubscriptionCode.text = ride?.subscription_code
            binding.tvSubscriptionCode.visibility = View.VISIBLE
            binding.tvSubscriptionAppliedLabel.visibility = View.VISIBLE
            eventParams[AnalyticsEvents.AnalyticsKeys.keySubscriptionCode()] = "${ride?.subscription_code}"
        } else if (!ride?.coupon.equals("NA", ignoreCase = true)) {
            binding.tvSubscriptionAppliedLabel.text = getString(R.string.coupon_applied)
            binding.tvSubscriptionCode.text = ride?.coupon
            binding.tvSubscriptionCode.visibility = View.VISIBLE
            binding.tvSubscriptionAppliedLabel.visibility = View.VISIBLE
            eventParams[AnalyticsEvents.AnalyticsKeys.keyCoupon()] = "${ride?.coupon}"
        } else {
            binding.tvSubscriptionCode.visibility = View.GONE
            binding.tvSubscriptionAppliedLabel.visibility = View.GONE
        }

        // The total bill appears in two views, both with the currency prefix.
        binding.totalBillBOS.text = ride?.totalBill?.let { formatWithCurrency(it) }
        binding.totalBillValue.text = ride?.totalBill?.let { formatWithCurrency(it) }
        // Each payment row is hidden only when its amount is exactly the string "0", so "0.00"
        // keeps the row visible.
        if (ride?.oyeMoneyPlus == "0") {
            binding.oyeMoneyPlus.visibility = View.GONE
            binding.tvOyeMoneyPlusAmount.visibility = View.GONE
        } else {
            binding.tvOyeMoneyPlusAmount.text = ride?.oyeMoneyPlus?.let { formatWithCurrency(it) }
            binding.oyeMoneyPlus.visibility = View.VISIBLE
            binding.tvOyeMoneyPlusAmount.visibility = View.VISIBLE
        }

        if (ride?.oyeMoney == "0") {
            binding.oyeMoney.visibility = View.GONE
            binding.tvOyeMoneyAmount.visibility = View.GONE
        } else {
            binding.tvOyeMoneyAmount.text = ride?.oyeMoney?.let { formatWithCurrency(it) }
            binding.oyeMoney.visibility = View.VISIBLE
            binding.tvOyeMoneyAmount.visibility = View.VISIBLE
        }

        if (ride?.cash == "0") {
            binding.cash.visibility = View.GONE
            binding.tvCashValue.visibility = View.GONE
        } else {
            binding.tvCashValue.text = ride?.cash?.let { formatWithCurrency(it) }
            binding.cash.visibility = View.VISIBLE
            binding.tvCashValue.visibility = View.VISIBLE
        }

        // The wallet amount is shown in the paytm views.
        if (ride?.wallet == "0") {
            binding.paytm.visibility = View.GONE
            binding.tvPaytmValue.visibility = View.GONE
        } else {
            binding.tvPaytmValue.text = ride?.wallet?.let { formatWithCurrency(it) }
            binding.paytm.visibility = View.VISIBLE
            binding.tvPaytmValue.visibility = View.VISIBLE
        }

        // A zero total hides the payment section and the divider below the paytm row; with no else
        // branch, they otherwise keep their layout visibility.
        if (ride?.totalBill == "0") {
            binding.payment.visibility = View.GONE
            binding.viewBelowPaytm.visibility = View.GONE
        }

        eventParams[AnalyticsEvents.AnalyticsKeys.keyStateLabel()] = "${ride?.stateLabel}"
        eventParams[AnalyticsEvents.AnalyticsKeys.keyOyeMoney()] = "${ride?.oyeMoney}"
        eventParams[AnalyticsEvents.AnalyticsKeys.keyOyeMoneyPlus()] = "${ride?.oyeMoneyPlus}"
        eventParams[AnalyticsEvents.AnalyticsKeys.keyWallet()] = "${ride?.wallet}"
        eventParams[AnalyticsEvents.AnalyticsKeys.keyCash()] = "${ride?.cash}"

        // Listeners are attached only here, so the early return for a null ride leaves both share
        // buttons inactive.
        binding.tvEmailInvoice.setOnClickListener(this)
        binding.tvShareOnWhatsapp.setOnClickListener(this)

        // The scroll view is made visible only after every field has been filled.
        binding.scrollView.visibility = View.VISIBLE

        analytics(this).logEventWithParams(AnalyticsEvents.rideInvoiceViewed(), eventParams)
    }

    /**
     * Overwrites the single cacheDir/invoice.jpeg file each time, so onClick must call it before
     * building a URI for that same path.
     */
    private fun saveInvoiceImage() {
        // The share buttons are hidden so they don't appear in the captured image
        binding.tvEmailInvoice.visibility = View.GONE
        binding.tvShareOnWhatsapp.visibility = View.GONE
        val bitmap = captureInvoiceBitmap()
        // The buttons are restored right after capture, before any file I/O, so they come back
        // even if the write throws.
        binding.tvEmailInvoice.visibility = View.VISIBLE
        binding.tvShareOnWhatsapp.visibility = View.VISIBLE

        val file =
            File(cacheDir, "invoice.jpeg")
        val fOut = FileOutputStream(file)
        // JPEG quality 50 on the 0 to 100 scale.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut)
        fOut.flush()
        fOut.close()
        // Frees the pixel memory; the bitmap must not be used after this.
        bitmap.recycle()
    }

    /**
     * Dispatches by view id. Both branches save the image, show a wait toast, and send ACTION_SEND
     * with the image as EXTRA_STREAM inside a chooser. Each logs its analytics event only after
     * startActivity returns without throwing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvEmailInvoice -> {
                try {
                    saveInvoiceImage()
                    ToastUtils.showToast(this, getString(R.string.sharing_please_wait))
                    val emailIntent = Intent(Intent.ACTION_SEND)
                    // The wildcard type lets any app that accepts ACTION_SEND appear in the
                    // chooser, not only image handlers.
                    emailIntent.type = "*/*"
                    // The read grant lets the receiving app open the content URI without needing
                    // storage permission.
                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    emailIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "Example Cabs Invoice - ${ride?.crn}"
                    )

                    emailIntent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        "Example Cabs Invoice - ${ride?.crn}"
                    )

                    // The authority must match a FileProvider registered as packageName plus
                    // ".fileprovider" whose paths include cacheDir; otherwise getUriForFile throws
                    // IllegalArgumentException, which the catch only logs.
                    val imageUri =

                        FileProvider.getUriForFile(
                            this,
                            packageName + ".fileprovider",
                            File(cacheDir, "invoice.jpeg")
                        )
                    emailIntent.putExtra(
                        Intent.EXTRA_STREAM,
                        imageUri
                    )
                    startActivity(
                        Intent.createChooser(
                            emailIntent,
                            getString(R.string.action_share)
                        )
                    )
                    analytics(this).logEvent(AnalyticsEvents.AnalyticsEvent.shareInvoiceByEmail())
                } catch (e: Exception) {
                    ToastUtils.logDebug("ride invoice - email invoice", e.toString())
                }
            }
            R.id.tvShareOnWhatsapp -> {
                try {
                    saveInvoiceImage()
                    ToastUtils.showToast(this, getString(R.string.sharing_please_wait))
                    val whatsAppIntent = Intent(Intent.ACTION_SEND)
                    whatsAppIntent.type = "image/*"
                    // Limits resolution to that one package, unlike the email branch.
                    whatsAppIntent.setPackage("com.whatsapp")
                    whatsAppIntent.putExtra(Intent.EXTRA_TEXT, "Example Cabs Invoice - ${ride?.crn}")
                    val file = File(cacheDir, "invoice.jpeg")

                    val imageUri =
                        FileProvider.getUriForFile(
                            this,
                            packageName + ".fileprovider",
                            file
                        )

                    whatsAppIntent.putExtra(
                        Intent.EXTRA_STREAM,
                        imageUri
                    )
                    startActivity(
                        Intent.createChooser(
                            whatsAppIntent,
                            getString(R.string.action_share)
                        )
                    )
                    analytics(this).logEvent(AnalyticsEvents.AnalyticsEvent.whatsappShareInvoice())
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT)
                        .show()
                } catch (e: Exception) {
                    ToastUtils.logDebug("ride invoice - share on whtsapp invoice", e.toString())
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RideInvoiceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.ride_invoice)
        analytics(this).logEvent(AnalyticsEvents.ScreenEvents.rideInvoice())
        // The caller must put a Serializable Ride under the key "RIDE".
        ride = intent.getSerializableExtra("RIDE") as Ride
        // Runs last because it needs both the inflated binding and the ride.
        bindRideDetails()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up navigation is treated as back; the method then still returns the super
                // result.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Clears and re-inflates on every prepare, so the status item's title tracks the ride's state
     * label without adding duplicate items.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()
        menuInflater.inflate(R.menu.menu_ride_details, menu)
        val item = menu?.findItem(R.id.item_status)
        item?.title = ride?.stateLabel
        return super.onPrepareOptionsMenu(menu)
    }
}
