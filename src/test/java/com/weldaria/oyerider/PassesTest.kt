/*
 * Drives the rider app's pass screens under Robolectric against the server reached through Host,
 * from Home to my passes, the catalogue, a pass's detail and its payment options. Each test logs a
 * distinct mobile in, sets up purchases straight through the server API with buyPass, then clicks
 * through the screens and follows the activity each click starts. Lists and states fill in
 * asynchronously, so the checks wait with Host.waitUntil instead of asserting at once. Server time
 * is shared state: twoDaysLater moves the clock and records how far, and the @After hook moves it
 * back by that total.
 */
package com.weldaria.oyerider

import android.Manifest
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.activities.AllPassesActivity
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.activities.MyPassesActivity
import com.weldaria.oyerider.activities.PassDetailActivity
import com.weldaria.oyerider.activities.PaymentOptionActivity
import com.weldaria.oyerider.activities.PaymentTransactionStateActivity
import com.weldaria.oyerider.host.Host
import com.weldaria.oyerider.utils.SessionPrefs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** My passes, all passes by region, a pass's details and its reorder button, from the home screen on. */
@RunWith(RobolectricTestRunner::class)
class PassesTest : HostTest() {

    /**
     * Total this test has moved the server clock; JUnit builds a new instance for each test
     * method, so it starts at zero every time.
     */
    private var advanced = Duration.ZERO

    /** Expires the passes bought so far; the clock is set back after the test, as the other tests share the server. */
    private fun twoDaysLater() {
        // Recorded alongside the server move so the @After hook can undo exactly this much; two
        // calls add up to four days and are reversed as minus four.
        advanced = advanced.plusDays(2)
        Host.server.advanceClock(Duration.ofDays(2))
    }

    /**
     * JUnit runs this after a failing test as well, so a failed assertion cannot leave the clock
     * ahead; a test that never called twoDaysLater moves it by zero.
     */
    @After
    fun setTheClockBack() = Host.server.advanceClock(advanced.negated())

    /** Buys catalogue pass [plan] from the rider's Oye Money + wallet, topped up through a paid order. */
    private fun buyPass(mobile: String, plan: Int) {
        // Adds 800 on every call, enough for the dearest pass used here (the 800 Monthly 40);
        // unspent balance carries over to the next purchase.
        topUp(mobile, "800")
        // The response is the assertion message, so a refused purchase shows the server's reason.
        val bought = JSONObject(Host.server.send(mobile, "POST", "subscription/buy", """{"subscription_id":"$plan","payment_mode":"OYE_MONEY_PLUS"}"""))
        assertTrue(bought.toString(), bought.getBoolean("status"))
    }

    private fun home(mobile: String, intent: Intent? = null): HomeActivityV2 {
        // Token and mobile go into the session before the activity is built, so Home starts as
        // this logged-in rider.
        SessionPrefs.setAccessToken(Host.server.login(mobile))
        SessionPrefs.setMobile(mobile)
        // Location access is granted before setup, so Home is created with it already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // setup() takes the activity through create, start and resume; a null intent gives Home
        // its default launch intent.
        return Robolectric.buildActivity(HomeActivityV2::class.java, intent).setup().get()
    }

    private fun myPasses(mobile: String): MyPassesActivity {
        val home = home(mobile)
        home.findViewById<View>(R.id.btnMyPasses).performClick()
        // Returns the MyPassesActivity that the button click started.
        return open(home, MyPassesActivity::class.java)
    }

    private fun rows(activity: android.app.Activity, count: Int): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Both checks are needed because the adapter count can be right before layout has bound
        // any row. With a count of 0 the second check can never pass, so empty lists are checked
        // another way.
        Host.waitUntil("$count rows") { list.adapter?.itemCount == count && list.findViewHolderForAdapterPosition(0) != null }
        return list
    }

    private fun row(list: RecyclerView, i: Int): View {
        // Scrolling first makes RecyclerView bind rows that start off-screen; the wait means a
        // holder exists when the next line reads it.
        list.scrollToPosition(i)
        Host.waitUntil("row $i") { list.findViewHolderForAdapterPosition(i) != null }
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun myPassesShowsTheActivePassAndTheExpiredOne() {
        // Each test uses its own mobile, so passes bought here never show up in another test's
        // lists.
        val mobile = "9876507001"
        // Buys the day pass, expires it by moving two days on, then buys the weekly pass, which
        // stays active.
        buyPass(mobile, 3)
        twoDaysLater()
        buyPass(mobile, 2)
        val list = rows(myPasses(mobile), 2)
        // The active pass comes first and uses the tvPassCode/tvRidesLeft views; the expired one
        // below uses the tvExpired… views.
        assertEquals("Gurugram Weekly 10", text(row(list, 0), R.id.tvPassCode))
        assertEquals("10 Rides Left", text(row(list, 0), R.id.tvRidesLeft))
        assertEquals("Any City Day Pass", text(row(list, 1), R.id.tvExpiredPassCode))
        assertEquals("6 Rides Left", text(row(list, 1), R.id.tvExpiredRidesLeft))
    }

    @Test
    fun withoutPassesMyPassesShowsTheServersMessage() {
        // A rider with no purchases, for whom the server answers with a message instead of a list.
        val passes = myPasses("9876507006")
        val message = passes.findViewById<TextView>(R.id.textView)
        // Waits on the message text rather than rows, since the list stays empty.
        Host.waitUntil("the empty state") { message.text.isNotEmpty() }
        assertEquals("You have no passes yet", message.text.toString())
        assertEquals(View.VISIBLE, message.visibility)
        assertEquals(View.GONE, passes.findViewById<View>(R.id.recyclerView).visibility)
    }

    @Test
    fun theMyPassesActionOfAPaymentResultOpensMyPasses() {
        // Home is given an intent whose action names MyPassesActivity and is expected to start
        // that screen at once.
        val home = home("9876507002", Intent("com.weldaria.oyerider.activities.MyPassesActivity"))
        assertEquals(MyPassesActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    private fun allPasses(mobile: String): AllPassesActivity {
        val passes = myPasses(mobile)
        passes.findViewById<View>(R.id.fabBuyPass).performClick()
        return open(passes, AllPassesActivity::class.java)
    }

    @Test
    fun allPassesFilterByRegion() {
        val all = allPasses("9876507003")
        // The catalogue holds three passes before any filter is applied.
        rows(all, 3)
        all.findViewById<View>(R.id.fabPassFilter).performClick()
        val spinner = ShadowDialog.getLatestDialog().findViewById<Spinner>(R.id.regionSpinner)
        // The region spinner is in the filter dialog and fills in asynchronously, so it is read
        // from the latest dialog and waited on.
        Host.waitUntil("the regions") { spinner.adapter.count == 3 }
        assertEquals("Noida", spinner.adapter.getItem(2))
        // Selecting index 2 leaves a single row, the day pass; selecting index 1 brings the list
        // back to all three.
        spinner.setSelection(2)
        val list = rows(all, 1)
        assertEquals("Any City Day Pass", text(row(list, 0), R.id.tvPassName))
        spinner.setSelection(1)
        rows(all, 3)
    }

    @Test
    fun aPassOpensForBuying() {
        val all = allPasses("9876507004")
        // The first catalogue row is the Monthly 40 pass.
        row(rows(all, 3), 0).performClick()
        val detail = open(all, PassDetailActivity::class.java)
        // The detail panel becomes visible only once the pass has loaded, so its fields are read
        // after this wait.
        Host.waitUntil("the pass") { detail.findViewById<View>(R.id.layoutPoolPassDetail).visibility == View.VISIBLE }
        assertEquals("Gurugram Monthly 40", text(detail.window.decorView, R.id.tvPoolPassCode))
        assertEquals("30 days", text(detail.window.decorView, R.id.tvPoolPassExpiry))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.tvBuyNow).visibility)
        // The detail screen's own list holds three items for this pass.
        assertEquals(3, detail.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun onlyAPassWithoutAnActiveCopyMayBeReordered() {
        val mobile = "9876507005"
        buyPass(mobile, 3)
        twoDaysLater()
        buyPass(mobile, 2)
        val passes = myPasses(mobile)
        val list = rows(passes, 2)
        var detail: PassDetailActivity? = null
        // Pairs of row index and expected clickability: row 0 is the active weekly pass and cannot
        // be reordered, row 1 is the expired day pass and can.
        for ((i, reorderable) in listOf(0 to false, 1 to true)) {
            row(list, i).performClick()
            detail = open(passes, PassDetailActivity::class.java)
            val reorder = detail.findViewById<TextView>(R.id.tvReorder)
            // The button shows, coloured, once the pass's state is known.
            Host.waitUntil("the reorder button's state") { reorder.isShown && reorder.background is ColorDrawable }
            assertEquals(reorderable, reorder.isClickable)
            // The button's text ends with the pass's price: 200 for the weekly pass, 120 for the
            // day pass.
            assertTrue(reorder.text.toString().endsWith(if (i == 0) "200" else "120"))
        }
        // Reordering the expired day pass pays for that catalogue pass again
        detail!!.findViewById<View>(R.id.tvReorder).performClick()
        // detail still holds the last screen the loop opened, the day pass, so this pays for that
        // pass.
        val options = open(detail, PaymentOptionActivity::class.java)
        Host.waitUntil("the payment options") { options.findViewById<View>(R.id.nsvPaymentModes).isShown }
        clickText(options.window.decorView, "Oye Money +")
        assertTrue(paymentResult(options).getBooleanExtra("isPaymentSuccess", false))
        // A fresh my-passes screen now lists three passes, and the newly bought day pass comes
        // first.
        assertEquals("Any City Day Pass", text(row(rows(myPasses(mobile), 3), 0), R.id.tvPassCode))
    }

    /** Opens the first catalogue pass (Monthly 40, ₹800) for buying, up to its payment options. */
    private fun monthlyPassPaymentOptions(mobile: String): PaymentOptionActivity {
        // Shared by the payment tests: catalogue, first row, detail, then Buy now.
        val all = allPasses(mobile)
        row(rows(all, 3), 0).performClick()
        val detail = open(all, PassDetailActivity::class.java)
        Host.waitUntil("the pass") { detail.findViewById<View>(R.id.layoutPoolPassDetail).visibility == View.VISIBLE }
        detail.findViewById<View>(R.id.tvBuyNow).performClick()
        val options = open(detail, PaymentOptionActivity::class.java)
        Host.waitUntil("the payment options") { options.findViewById<View>(R.id.nsvPaymentModes).isShown }
        // Stripping ".00" lets both "₹800.00" and "₹800" pass.
        assertEquals("₹800", options.findViewById<TextView>(R.id.tvPayableAmount).text.toString().replace(".00", ""))
        return options
    }

    /** Opens the Monthly 40 pass's payment options and pays with [option] (a mode's title). */
    private fun payForMonthlyPass(mobile: String, option: String): PaymentOptionActivity =
        monthlyPassPaymentOptions(mobile).also { clickText(it.window.decorView, option) }

    /** Waits for the payment screen to open the transaction state screen, and returns its intent. */
    private fun paymentResult(options: PaymentOptionActivity) = started(options, PaymentTransactionStateActivity::class.java)

    @Test
    fun buysAPassFromTheWallet() {
        val mobile = "9876507007"
        // 1000 in, 800 paid, so 200 should be left afterwards.
        topUp(mobile, "1000")
        // The success flag is read from the intent the payment screen starts for its result
        // screen.
        assertTrue(paymentResult(payForMonthlyPass(mobile, "Oye Money +")).getBooleanExtra("isPaymentSuccess", false))
        val list = rows(myPasses(mobile), 1)
        assertEquals("Gurugram Monthly 40", text(row(list, 0), R.id.tvPassCode))
        val wallet = JSONObject(Host.server.send(mobile, "GET", "wallet", "")).getJSONObject("wallet")
        // Checked against the server's wallet, not the screen: 1000 − 800 = 200.
        assertEquals(200.0, wallet.getJSONObject("oye_money_plus").getDouble("balance"), 0.0)
    }

    /**
     * Counts every subscription the server holds for the rider, active or expired.
     */
    private fun passes(mobile: String) = JSONObject(Host.server.send(mobile, "GET", "subscription/mysubscription", "")).getJSONArray("subscriptions").length()

    /** Waits for the insufficient fund sheet and checks the balance and the shortfall it shows. */
    private fun insufficientFundSheet(available: String, shortfall: String) {
        // Waits for a view only the insufficient fund sheet has, since other dialogs may be latest
        // before it shows.
        Host.waitUntil("the insufficient fund sheet") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvInsufficientFundAmount) != null }
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals(available, sheet.findViewById<TextView>(R.id.tvAvailableFundAmount).text.toString().replace(".00", ""))
        // The shortfall field may carry decimals, so only the part before "." is compared:
        // "700.00" becomes "700".
        assertEquals(shortfall, sheet.findViewById<TextView>(R.id.etInsufficientAmount).text.toString().substringBefore("."))
    }

    private fun failureScreen(options: PaymentOptionActivity): PaymentTransactionStateActivity {
        val result = paymentResult(options)
        // Defaulting to true makes a missing extra fail as well as a success.
        assertFalse(result.getBooleanExtra("isPaymentSuccess", true))
        // Builds the result screen from the same intent so its message can be read.
        return Robolectric.buildActivity(PaymentTransactionStateActivity::class.java, result).setup().get()
    }

    @Test
    fun oyeMoneyPlusNotSetUpOrTooLowBuysNoPass() {
        // This rider has no wallet yet, so the first tap only reports that one is being created
        // and starts no screen.
        val mobile = "9876507008"
        val options = payForMonthlyPass(mobile, "Oye Money +")
        Host.waitUntil("the wallet set-up toast") { ShadowToast.getTextOfLatestToast() == "Creating Oye Wallet! Please wait..." }
        assertNull(shadowOf(options).nextStartedActivity)
        // With 100 in the wallet the same tap shows the sheet: 100 available, 800 − 100 = 700
        // short.
        topUp(mobile, "100")
        clickText(options.window.decorView, "Oye Money +")
        insufficientFundSheet("₹100", "700")
        assertEquals(0, passes(mobile))
    }

    @Test
    fun paytmNeedsALinkedWalletWithEnoughInIt() {
        val mobile = "9876507009"
        val options = monthlyPassPaymentOptions(mobile)
        // A token the server does not know, stored after the options screen loaded.
        SessionPrefs.setPaytmAccessToken("unlinked-since-the-profile-loaded")
        clickText(options.window.decorView, "Paytm")
        // The first tap is expected to drop the stale token from the session.
        Host.waitUntil("the stale Paytm token cleared") { SessionPrefs.getPaytmAccessToken() == null }
        // With no token, the tap opens the connect dialog for the rider's own number; cancelling
        // it buys nothing.
        clickText(options.window.decorView, "Paytm")
        val connect = ShadowDialog.getLatestDialog()
        assertTrue(connect.isShowing)
        assertEquals(mobile, connect.findViewById<TextView>(R.id.tvPhoneNumber).text.toString())
        connect.findViewById<View>(R.id.btnCancel).performClick()
        assertEquals(0, passes(mobile))

        // Links the wallet through the server's OTP endpoints, using the code the server last
        // issued for this mobile.
        val state = JSONObject(Host.server.send(mobile, "POST", "paytm/generate/otp", "{}")).getString("state")
        val linked = JSONObject(Host.server.send(mobile, "POST", "paytm/verify/otp", """{"state":"$state","otp":"${Host.server.lastOtp(mobile)}"}"""))
        SessionPrefs.setPaytmAccessToken(linked.getString("paytm_token"))
        clickText(options.window.decorView, "Paytm")
        // The linked wallet is empty, so the sheet shows 0 available and the whole 800 short.
        insufficientFundSheet("₹0", "800")
        assertEquals(0, passes(mobile))
    }

    @Test
    fun aPaymentLeftUnpaidOrRefusedEndsOnTheFailureScreen() {
        val mobile = "9876507010"
        // The first attempt goes through another payment option and is expected to end on the
        // failure screen with no pass.
        failureScreen(payForMonthlyPass(mobile, "MobiKwik"))
        assertEquals(0, passes(mobile))

        val options = monthlyPassPaymentOptions(mobile)
        // While the options screen is open, the same pass is bought through the API. buyPass also
        // tops up 800, so the later failure comes from the duplicate and not from a lack of funds.
        buyPass(mobile, 1)
        clickText(options.window.decorView, "Oye Money +")
        val failed = failureScreen(options)
        assertEquals("You already have this pass", failed.findViewById<TextView>(R.id.tvMsg).text.toString())
        // The only pass is the one bought through the API.
        assertEquals(1, passes(mobile))
    }
}
