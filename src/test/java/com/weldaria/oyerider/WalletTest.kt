/*
 * Drives the wallet screens end to end under Robolectric against the test host server, which
 * declines every gateway payment these tests make. The helpers chain: login and Home lead to the
 * wallets list, then the OyeMoneyPlusActivity screen, then add money, then payment options. Each
 * step opens the next screen through HostTest's open or started and waits on a view that shows the
 * data has arrived. Tests then check local validation (amount, card, UPI id, promo code), that a
 * declined payment credits nothing but is logged, the referral credit, and linking and unlinking
 * an OTP-verified wallet. Each test uses its own mobile number.
 */
package com.weldaria.oyerider

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.activities.AddOyeMoneyPlusActivity
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.activities.InvoiceActivity
import com.weldaria.oyerider.activities.NetbankingListActivity
import com.weldaria.oyerider.activities.OyeMoneyActivity
import com.weldaria.oyerider.activities.OyeMoneyPlusActivity
import com.weldaria.oyerider.activities.OyeMoneyPlusTransactionLogActivity
import com.weldaria.oyerider.activities.PaymentModePaytmActivity
import com.weldaria.oyerider.activities.PaymentOptionActivity
import com.weldaria.oyerider.activities.PaymentPromocodeActivity
import com.weldaria.oyerider.activities.PaymentTransactionStateActivity
import com.weldaria.oyerider.activities.PaymentsActivity
import com.weldaria.oyerider.host.Host
import com.weldaria.oyerider.utils.SessionPrefs
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class WalletTest : HostTest() {

    /**
     * Logs in, stores the token and mobile, and opens the wallets list from Home's payments
     * button. It returns only once viewGroup is visible, which these tests treat as the wallets
     * having loaded.
     */
    private fun walletsFromHome(mobile: String): PaymentsActivity {
        SessionPrefs.setAccessToken(Host.server.login(mobile))
        SessionPrefs.setMobile(mobile)
        val home = Robolectric.buildActivity(HomeActivityV2::class.java).setup().get()
        // Clears what Home started during setup, so open reads the activity started by the
        // payments button.
        shadowOf(home).clearNextStartedActivities()
        home.findViewById<View>(R.id.btnPayments).performClick()
        val wallets = open(home, PaymentsActivity::class.java)
        Host.waitUntil("the wallets") { wallets.findViewById<View>(R.id.viewGroup).visibility == View.VISIBLE }
        return wallets
    }

    /** Taps a wallet [card]: the first tap on a wallet sets Oye Money Plus up. */
    private fun tapUntilOyeMoneyPlusIsConnected(wallets: PaymentsActivity, card: Int) {
        wallets.findViewById<View>(card).performClick()
        // isShown also needs every ancestor visible, so the amount must really be on screen and
        // the connect prompt really gone.
        Host.waitUntil("Oye Money Plus connected") {
            wallets.findViewById<View>(R.id.tvOyeMoneyPlusAmount).isShown && !wallets.findViewById<View>(R.id.tvOyeMoneyPlusConnect).isShown
        }
        // Runs any work still posted on the main thread after the connection shows, so the next
        // click sees the settled screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun connectedOyeMoneyPlus(wallets: PaymentsActivity): OyeMoneyPlusActivity {
        tapUntilOyeMoneyPlusIsConnected(wallets, R.id.oyeMoneyPlusCard)
        wallets.findViewById<View>(R.id.oyeMoneyPlusCard).performClick()
        return open(wallets, OyeMoneyPlusActivity::class.java)
    }

    private fun addMoney(mobile: String): AddOyeMoneyPlusActivity {
        val omp = connectedOyeMoneyPlus(walletsFromHome(mobile))
        omp.findViewById<View>(R.id.tvAddOyeMoney).performClick()
        return open(omp, AddOyeMoneyPlusActivity::class.java)
    }

    /**
     * Only types and clicks; callers check the toast or the started activity themselves.
     */
    private fun enterAmount(add: AddOyeMoneyPlusActivity, amount: String) {
        add.findViewById<EditText>(R.id.etEnterWalletAmount).setText(amount)
        add.findViewById<View>(R.id.btnAddMoney).performClick()
    }

    /**
     * Returns once nsvPaymentModes is shown, which marks the payment modes as loaded.
     */
    private fun paymentOptions(add: AddOyeMoneyPlusActivity, amount: String): PaymentOptionActivity {
        enterAmount(add, amount)
        val options = open(add, PaymentOptionActivity::class.java)
        Host.waitUntil("the payment options") { options.findViewById<View>(R.id.nsvPaymentModes).isShown }
        return options
    }

    private fun paymentOptions(mobile: String, amount: String) = paymentOptions(addMoney(mobile), amount)

    /**
     * Searches the activity's whole decor view for the text.
     */
    private fun clickText(on: Activity, text: String) = clickText(on.window.decorView, text)

    /**
     * The extra defaults to true, so a result screen started without isPaymentSuccess fails the
     * check as well as one started with true.
     */
    private fun declined(options: PaymentOptionActivity) {
        val result = open(options, PaymentTransactionStateActivity::class.java)
        assertFalse(result.intent.getBooleanExtra("isPaymentSuccess", true))
        assertEquals(result.getString(R.string.transaction_failed), result.findViewById<TextView>(R.id.textView).text.toString())
    }

    @Test
    fun seesTheWalletsAndConnectsOyeMoneyPlus() {
        val wallets = walletsFromHome("9876560002")
        assertEquals(View.VISIBLE, wallets.findViewById<View>(R.id.tvOyeMoneyPlusConnect).visibility)
        // A positive height shows the prompt was laid out, not just flagged visible.
        assertTrue(wallets.findViewById<View>(R.id.tvOyeMoneyPlusConnect).height > 0)
        assertEquals("₹ 0", wallets.findViewById<TextView>(R.id.tvOyeMoneyAmount).text.toString())
        assertEquals(View.VISIBLE, wallets.findViewById<View>(R.id.tvPaytmConnect).visibility)
        val omp = connectedOyeMoneyPlus(wallets)
        // The balance is passed on as the string "0", not a number.
        assertEquals("0", omp.intent.getStringExtra("oyeMoneyPlusBalance"))
        Host.waitUntil("the balance") { omp.findViewById<TextView>(R.id.tvBalanceAmount).text.toString() == "₹ 0" }
    }

    @Test
    fun addingMoneyThatTheGatewayDeclinesShowsTheFailureAndCreditsNothing() {
        val add = addMoney("9876560003")
        // Both an empty amount and "0" must raise the toast and start nothing, on the same add
        // screen.
        for (amount in listOf("", "0")) {
            enterAmount(add, amount)
            assertEquals("Please enter a valid amount", ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(add).nextStartedActivity)
        }
        val options = paymentOptions(add, "500")
        // Removing ".00" lets both "₹500" and "₹500.00" match.
        assertEquals("₹500", options.findViewById<TextView>(R.id.tvPayableAmount).text.toString().replace(".00", ""))
        clickText(options, "MobiKwik")
        declined(options)

        // A fresh screen built with no intent reads the balance itself; after the decline it must
        // still show ₹ 0.
        val again = Robolectric.buildActivity(OyeMoneyPlusActivity::class.java).setup().get()
        Host.waitUntil("the balance") { again.findViewById<TextView>(R.id.tvBalanceAmount).text.isNotEmpty() }
        assertEquals("₹ 0", again.findViewById<TextView>(R.id.tvBalanceAmount).text.toString())
    }

    @Test
    fun paysWithABankChosenFromTheList() {
        val options = paymentOptions("9876560004", "300")
        clickText(options, "All banks")
        val toBanks = started(options, NetbankingListActivity::class.java)
        val banks = Robolectric.buildActivity(NetbankingListActivity::class.java, toBanks).setup().get()
        clickText(banks, "ICICI Bank")
        assertEquals(Activity.RESULT_OK, shadowOf(banks).resultCode)
        // The chosen bank comes back as a code string under "data".
        assertEquals("ICIC", shadowOf(banks).resultIntent.getStringExtra("data"))
        // Returns the bank list's result to the options screen as if it came from that launch,
        // which goes on to the gateway.
        shadowOf(options).receiveResult(toBanks, Activity.RESULT_OK, shadowOf(banks).resultIntent)
        declined(options)
    }

    @Test
    fun cardDetailsAreCheckedBeforeTheGatewayIsAsked() {
        val options = paymentOptions("9876560005", "300")
        clickText(options, "Add a new card")
        val sheet = ShadowDialog.getLatestDialog()
        // Fills all four fields and submits, returning the visible error text, or "" when none is
        // shown.
        fun pay(number: String, name: String, validThru: String, cvv: String): String {
            sheet.findViewById<EditText>(R.id.etCardNumber).setText(number)
            sheet.findViewById<EditText>(R.id.etNameOnCard).setText(name)
            sheet.findViewById<EditText>(R.id.etValidThru).setText(validThru)
            sheet.findViewById<EditText>(R.id.etCvv).setText(cvv)
            sheet.findViewById<View>(R.id.btnVerifyAndPay).performClick()
            val error = sheet.findViewById<TextView>(R.id.tvError)
            return if (error.visibility == View.VISIBLE) error.text.toString() else ""
        }
        // Each of these cases breaks one field of a set that otherwise passes, so the error shown
        // names that field. A card number differing only in its last digit is refused.
        assertEquals(options.getString(R.string.please_enter_card_number), pay("", "A Rider", "12/99", "123"))
        assertEquals(options.getString(R.string.enter_correct_card_number_msg), pay("4111111111111112", "A Rider", "12/99", "123"))
        assertEquals(options.getString(R.string.please_enter_name), pay("4111111111111111", "", "12/99", "123"))
        assertEquals(options.getString(R.string.invalid_valid_thru_date), pay("4111111111111111", "A Rider", "01/20", "123"))
        // A card is valid through its expiry month: last month is refused, this month goes on to the CVV
        val month = Calendar.getInstance()
        // Calendar.MONTH is zero-based, so index 0 prints as "01"; YEAR % 100 keeps the last two
        // digits.
        fun validThru() = String.format("%02d/%02d", month.get(Calendar.MONTH) + 1, month.get(Calendar.YEAR) % 100)
        val thisMonth = validThru()
        // Stepping back one month also rolls the year back when the current month is the first.
        month.add(Calendar.MONTH, -1)
        assertEquals(options.getString(R.string.invalid_valid_thru_date), pay("4111111111111111", "A Rider", validThru(), "123"))
        // With this month accepted, the two-digit CVV is the next field to fail, so the date check
        // runs before the CVV check.
        assertEquals(options.getString(R.string.invalid_cvv), pay("4111111111111111", "A Rider", thisMonth, "12"))
        // None of the refused attempts reached the gateway.
        assertNull(shadowOf(options).nextStartedActivity)
        pay("4111111111111111", "A Rider", "12/99", "123")
        declined(options)
    }

    @Test
    fun aUpiIdIsCheckedBeforeTheGatewayIsAsked() {
        // Google Pay is installed: it gets a row of its own, and the row for other UPI apps asks for a UPI id
        val gpay = ComponentName("com.google.android.apps.nbu.paisa.user", "Pay")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(gpay)
            setApplicationIcon(gpay.packageName, ColorDrawable(Color.BLUE))
            addIntentFilterForActivity(gpay, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("upi") })
        }
        val options = paymentOptions("9876560006", "300")
        // find returns null when no view has the label, so !! fails the test if the app's own row
        // is missing.
        assertTrue(find(options.window.decorView, "Google Pay")!!.isShown)
        clickText(options, options.getString(R.string.more_upi_apps))
        val sheet = ShadowDialog.getLatestDialog()
        // An id without "@" must be refused.
        sheet.findViewById<EditText>(R.id.etVpa).setText("rider.okbank")
        sheet.findViewById<View>(R.id.btnVerifyAndPay).performClick()
        val error = sheet.findViewById<TextView>(R.id.tvVpaError)
        // The error may show only after a wait, so it is polled rather than read at once.
        Host.waitUntil("the UPI id error") { error.isShown }
        assertEquals(options.getString(R.string.invalid_vpa), error.text.toString())
        sheet.findViewById<EditText>(R.id.etVpa).setText("rider@okbank")
        // With a well-formed id the payment goes on to the gateway and is declined.
        sheet.findViewById<View>(R.id.btnVerifyAndPay).performClick()
        declined(options)
    }

    /**
     * Returns the launch intent with the promo code screen, so a test can send the result back
     * through receiveResult.
     */
    private fun promocodes(options: PaymentOptionActivity): Pair<Intent, PaymentPromocodeActivity> {
        options.findViewById<View>(R.id.tvPromocodeAndOffers).performClick()
        val toCodes = started(options, PaymentPromocodeActivity::class.java)
        val codes = Robolectric.buildActivity(PaymentPromocodeActivity::class.java, toCodes).setup().get()
        // tvEnabledPromocode being shown marks the offers as loaded.
        Host.waitUntil("the offers") { codes.findViewById<View>(R.id.tvEnabledPromocode).isShown }
        return toCodes to codes
    }

    @Test
    fun appliesAWalletPromoCode() {
        val options = paymentOptions("9876560007", "300")
        val (toCodes, codes) = promocodes(options)
        // Clicks the first "Apply" found in the list of enabled offers.
        clickText(codes.findViewById<View>(R.id.rvEnabledPromocode), "Apply")
        // The screen finishes once a code is accepted; its result carries the code under
        // "PROMOCODE".
        Host.waitUntil("the code applied") { codes.isFinishing }
        assertEquals("CASHBACK50", shadowOf(codes).resultIntent.getStringExtra("PROMOCODE"))
        // Only after this result arrives does the options screen show the code and the cancel
        // icon.
        shadowOf(options).receiveResult(toCodes, Activity.RESULT_OK, shadowOf(codes).resultIntent)
        assertEquals("CASHBACK50", options.findViewById<TextView>(R.id.tvPromocode).text.toString())
        assertTrue(options.findViewById<View>(R.id.ivCancelPromocode).isShown)
    }

    @Test
    fun aWrongOrInapplicablePromoCodeIsRefused() {
        val (_, codes) = promocodes(paymentOptions("9876560008", "100"))
        codes.findViewById<EditText>(R.id.etPromocode).setText("NOSUCHCODE")
        codes.findViewById<View>(R.id.tvCustomPromoApply).performClick()
        Host.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "This code is not valid here" }
        clickText(codes.findViewById<View>(R.id.rvEnabledPromocode), "Apply")
        Host.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "Valid on amounts of Rs 200 or more" }
        // Refused codes leave the screen open.
        assertFalse(codes.isFinishing)
    }

    @Test
    fun seesTheTransactionLogAndAnInvoice() {
        // The declined payment of 250 must still appear in the log and have an invoice.
        val options = paymentOptions("9876560009", "250")
        clickText(options, "MobiKwik")
        declined(options)
        val omp = Robolectric.buildActivity(OyeMoneyPlusActivity::class.java).setup().get()
        omp.findViewById<View>(R.id.tvTransactionHistory).performClick()
        val log = open(omp, OyeMoneyPlusTransactionLogActivity::class.java)
        val list = log.findViewById<RecyclerView>(R.id.rvTransactionLog)
        Host.waitUntil("the transactions") { list.childCount > 0 }
        clickText(list, "Added to Oye Money +")
        val invoice = open(log, InvoiceActivity::class.java)
        // The TRANSACTION extra is a JSON string; its order_id must match the server's latest
        // order for this mobile.
        assertEquals(Host.server.lastOrderId("9876560009"), JSONObject(invoice.intent.getStringExtra("TRANSACTION")!!).getString("order_id"))
        assertEquals("₹ 250", invoice.findViewById<TextView>(R.id.tvTransactionAmount).text.toString())
        assertEquals("9876560009", invoice.findViewById<TextView>(R.id.tvMobileNumber).text.toString())
    }

    /** A referral code from another rider, entered through the main backend, brings Oye Money. */
    private fun referralBonus(mobile: String) {
        // A separate client with no app setup, calling the server directly.
        val http = OkHttpClient()
        // The referrer's mobile keeps the rider's last two digits, so "9876560010" gives
        // "9876569010", a different rider.
        val referrer = Host.server.login("98765690" + mobile.takeLast(2))
        val code = http.newCall(Request.Builder().url(Host.server.bookingUrl() + "rider/referral?appVersion=57")
            .header("Authorization", referrer).build()).execute().use { JSONObject(it.body!!.string()).getString("referralCode") }
        http.newCall(Request.Builder().url(Host.server.mainUrl() + "rider/profile").header("Authorization", SessionPrefs.getAccessToken())
            .post("""{"app_referral_code":"$code"}""".toRequestBody("application/json".toMediaType())).build()).execute().close()
    }

    @Test
    fun seesTheOyeMoneySummaryAndHistory() {
        val wallets = walletsFromHome("9876560010")
        referralBonus("9876560010")
        // The earlier referral post is why the wallet amount checked below reads ₹ 25 and not ₹ 0.
        tapUntilOyeMoneyPlusIsConnected(wallets, R.id.oyeMoneyCard)
        assertEquals("₹ 25", wallets.findViewById<TextView>(R.id.tvOyeMoneyAmount).text.toString())
        wallets.findViewById<View>(R.id.oyeMoneyCard).performClick()
        val oyeMoney = open(wallets, OyeMoneyActivity::class.java)
        Host.waitUntil("the summary") { oyeMoney.findViewById<View>(R.id.tvCurrentBalance).isShown }
        // The summary shows the bare number, with no currency sign.
        assertEquals("25", oyeMoney.findViewById<TextView>(R.id.tvCurrentBalance).text.toString())
        Host.waitUntil("the summary and the history") {
            find(oyeMoney.window.decorView, oyeMoney.getString(R.string.active)) != null &&
                find(oyeMoney.window.decorView, "Referral bonus") != null
        }
    }

    /** Wallets → Paytm: the link screen's OTP boxes get [typed] of the OTP sent, which is then verified. */
    private fun linkPaytm(mobile: String, typed: (String) -> String): PaymentModePaytmActivity {
        val wallets = walletsFromHome(mobile)
        wallets.findViewById<View>(R.id.paytmCard).performClick()
        val link = open(wallets, PaymentModePaytmActivity::class.java)
        // The OTP is read from the server only once the boxes show.
        Host.waitUntil("the OTP boxes") { link.findViewById<View>(R.id.layoutVerifyPaytmOtp).isShown }
        // typed must return at least six characters; fewer would fail on otp[i] below.
        val otp = typed(Host.server.lastOtp(mobile))
        // The box ids are listed in digit order, so box i gets character i.
        listOf(R.id.pinFirstEdittext, R.id.pinSecondEdittext, R.id.pinThirdEdittext, R.id.pinForthEdittext,
            R.id.pinFifthEdittext, R.id.pinSixthEdittext).forEachIndexed { i, id ->
            link.findViewById<EditText>(id).setText(otp[i].toString())
        }
        link.findViewById<View>(R.id.tvVerifyOtpBotmVrifyOtp).performClick()
        return link
    }

    @Test
    fun linksAPaytmWalletWithItsOtpAndUnlinksIt() {
        // Passes the sent OTP through unchanged, so it verifies.
        val link = linkPaytm("9876560011") { it }
        Host.waitUntil("the linked wallet") { link.findViewById<View>(R.id.layoutPaytmSuccessfullLink).isShown }
        // A successful link stores a wallet token.
        assertNotNull(SessionPrefs.getPaytmAccessToken())

        // Logs in again and builds a fresh Home and wallets list, which must now show the linked
        // wallet's amount.
        val walletsAgain = walletsFromHome("9876560011")
        assertTrue(walletsAgain.findViewById<View>(R.id.tvPaytmAmount).isShown)
        walletsAgain.findViewById<View>(R.id.paytmCard).performClick()
        val paytm = open(walletsAgain, PaymentModePaytmActivity::class.java)
        // The unlink menu item is invoked directly rather than through a menu on screen.
        paytm.onOptionsItemSelected(RoboMenuItem(R.id.delink_paytm_wallet_menu))
        Host.waitUntil("the wallet unlinked") { paytm.isFinishing }
        assertNull(SessionPrefs.getPaytmAccessToken())
        assertEquals(paytm.getString(R.string.paytm_delink_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aWrongPaytmOtpLinksNothing() {
        // Always types six digits unlike those sent: "111111" if the OTP is "000000", otherwise
        // "000000".
        val link = linkPaytm("9876560012") { if (it == "000000") "111111" else "000000" }
        Host.waitUntil("the failed link") { link.findViewById<View>(R.id.layoutPaytmUnsuccessfullLink).isShown }
        assertFalse(link.findViewById<View>(R.id.layoutPaytmSuccessfullLink).isShown)
        // A failed link stores no wallet token.
        assertNull(SessionPrefs.getPaytmAccessToken())
    }
}
