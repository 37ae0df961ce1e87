/*
 * Runs the game zone end to end under Robolectric against the server that Host starts, checking
 * what the server's data makes the screens show. The helpers form a chain: openGameZone logs a
 * rider in, builds Home and taps its game zone button; openGame continues from the zone into a
 * game's detail page; play continues from the detail page into the game page. Each step asserts
 * the class of the started intent before building the next activity from that same intent.
 * otherRiderScores seeds other riders' scores over HTTP, using the same start, load and score
 * calls a game page makes. Every test runs in the Asia/Kolkata time zone, which is restored
 * afterwards.
 */
package com.weldaria.oyerider

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.weldaria.oyerider.activities.GameDetailActivity
import com.weldaria.oyerider.activities.GameZoneActivity
import com.weldaria.oyerider.activities.HomeActivityV2
import com.weldaria.oyerider.activities.LifestyleActivity
import com.weldaria.oyerider.activities.PlayGameActivity
import com.weldaria.oyerider.host.Host
import com.weldaria.oyerider.search.GamePrizeFragment
import com.weldaria.oyerider.search.TournamentFragment
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.viewmodel.GameViewModel
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * The screen qualifier gives the layout a phone-sized window, and the leaderboard scroll check
 * measures against it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h731dp")
class GameTest : HostTest() {
    /**
     * Read when the test instance is built, before indianTime runs, so it holds the zone to put
     * back; JUnit builds a new instance for each test.
     */
    private val timeZone = TimeZone.getDefault()

    /** The rider's phone keeps the server's (Indian) time, so both agree on what today is. */
    @Before
    fun indianTime() = TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))

    /**
     * Runs even when a test fails, so later tests in the same JVM see the original default zone.
     */
    @After
    fun restoreTime() = TimeZone.setDefault(timeZone)

    /** Another rider plays [gameId] today with [score], the way the game page would report it. */
    private fun otherRiderScores(mobile: String, gameId: String, code: String, score: Int) {
        // The login token goes into the Authorization header as it is.
        val token = Host.server.login(mobile)
        // A local helper that sends a synchronous OkHttp POST to bookingUrl plus the path and
        // parses the reply body as a JSON object; the body!! throws if the reply has no body.
        fun post(path: String, body: String, type: String) = JSONObject(OkHttpClient().newCall(
            Request.Builder().url(Host.server.bookingUrl() + path).header("Authorization", token)
                .post(body.toRequestBody(type.toMediaType())).build()).execute().body!!.string())
        // The uuid in data names this play session, and the load and score calls must send it
        // back.
        val uuid = post("gamezone/game/start", """{"gameId":"$gameId","gameCode":"$code"}""", "application/json")
            .getJSONObject("data").getString("uuid")
        // The load call sits between start and score; a score sent for a game that was not loaded
        // gets "The game was not loaded", as aPageOfAnotherOriginCannotReportToTheServer shows.
        post("gamezone/game/load", """{"uuid":"$uuid"}""", "text/plain")
        // The score is nested under gamezopData, and a false status stops the test here, before it
        // can check views against scores that were never stored.
        assertTrue(post("gamezone/game/score", """{"gamezopData":{"score":$score},"uuid":"$uuid"}""", "text/plain").getBoolean("status"))
    }

    /**
     * Waits until the zone's list holds exactly two game rows, so callers can click rows by
     * position.
     */
    private fun openGameZone(mobile: String): GameZoneActivity {
        SessionPrefs.setAccessToken(Host.server.login(mobile))
        val home = Robolectric.buildActivity(HomeActivityV2::class.java).setup().get()
        // Without this, the permission request would be the first intent in the queue, and the
        // check on the game zone intent below would fail.
        shadowOf(home).clearNextStartedActivities() // Home's location permission request
        val button = home.findViewById<View>(R.id.btnGameZone)
        // The button only becomes visible after Home has loaded, so the test waits for it before
        // clicking.
        Host.waitUntil("the game zone button") { button.visibility == View.VISIBLE }
        button.performClick()
        val toZone = shadowOf(home).nextStartedActivity
        assertEquals(GameZoneActivity::class.java.name, toZone.component!!.className)
        // The activity is built from the intent Home started, so whatever extras Home put on it
        // reach the zone.
        val zone = Robolectric.buildActivity(GameZoneActivity::class.java, toZone).setup().get()
        val games = zone.findViewById<RecyclerView>(R.id.rvGames)
        Host.waitUntil("the games") { games.childCount == 2 }
        return zone
    }

    /**
     * Returns the controller, not the activity, so a test can pause and resume the detail page
     * later; position 0 is the quiz and position 1 is the run game.
     */
    private fun openGame(mobile: String, position: Int): ActivityController<GameDetailActivity> {
        val zone = openGameZone(mobile)
        zone.findViewById<RecyclerView>(R.id.rvGames).getChildAt(position).performClick()
        val toDetail = shadowOf(zone).nextStartedActivity
        assertEquals(GameDetailActivity::class.java.name, toDetail.component!!.className)
        return Robolectric.buildActivity(GameDetailActivity::class.java, toDetail).setup()
    }

    /**
     * Reads the given TextView from each visible child only, which means rows the adapter counts
     * but hides, or has not laid out, are left out.
     */
    private fun rows(list: RecyclerView, id: Int) =
        (0 until list.childCount).map { list.getChildAt(it) }.filter { it.visibility == View.VISIBLE }
            .map { it.findViewById<TextView>(id).text.toString() }

    /**
     * The prize fragment's list has the same rvPrize id, so the tournament's list is picked out by
     * the fragment's type.
     */
    private fun ranks(detail: GameDetailActivity): RecyclerView =
        detail.supportFragmentManager.fragments.filterIsInstance<TournamentFragment>().first()
            .requireView().findViewById(R.id.rvPrize)

    /**
     * Gives the active network the INTERNET capability, so the app's connectivity check passes;
     * the offline test skips this step.
     */
    private fun goOnline() {
        val network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    /**
     * With online false the connectivity state is left untouched, and the offline test relies on
     * that.
     */
    private fun play(detail: GameDetailActivity, online: Boolean = true): PlayGameActivity {
        if (online) goOnline()
        val button = detail.findViewById<View>(R.id.btnPlayGame)
        button.performClick()
        // The button must be disabled right after the tap, so a second tap cannot start a second
        // game.
        assertFalse("a second tap while the game starts", button.isEnabled)
        var toPlay: Intent? = null
        // The intent is captured inside the wait, because nextStartedActivity removes the intent
        // from the queue when it is read.
        Host.waitUntil("the game page") { shadowOf(detail).nextStartedActivity?.also { toPlay = it } != null }
        return Robolectric.buildActivity(PlayGameActivity::class.java, toPlay).setup().get()
    }

    @Test
    fun theGameZoneShowsTheGamesThePointsAndTheDaysWinners() {
        // Until a game day is settled there are no winners, and the leaderboard stays hidden.
        val early = openGameZone("9876590104")
        // Waiting for the rewards answer first keeps the GONE check from passing only because
        // nothing has loaded yet.
        Host.waitUntil("the winners list") { ViewModelProvider(early)[GameViewModel::class.java].rewardsResult.value != null }
        assertEquals(View.GONE, early.findViewById<View>(R.id.clLeaderboard).visibility)

        // Three riders with falling scores (900, 800, 700) take first, second and third place on
        // game 1.
        otherRiderScores("9876590101", "1", "QUIZ", 900)
        otherRiderScores("9876590102", "1", "QUIZ", 800)
        otherRiderScores("9876590103", "1", "QUIZ", 700)
        // Settles today, formatted as yyyy-MM-dd in the Kolkata zone that indianTime set.
        Host.server.settleGameDay("1", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().time))

        // Opens the zone as the 900-point rider, who holds first place.
        val zone = openGameZone("9876590101")
        assertEquals(listOf("Oye Quiz", "Rickshaw Run"), rows(zone.findViewById(R.id.rvGames), R.id.tvGameName))
        Host.waitUntil("the leaderboard") { zone.findViewById<TextView>(R.id.tvFirstPlaceAmt).text.isNotEmpty() }
        assertEquals("50", zone.findViewById<TextView>(R.id.tvFirstPlaceAmt).text.toString())
        assertEquals("30", zone.findViewById<TextView>(R.id.tvSecondPlaceAmt).text.toString())
        assertEquals("20", zone.findViewById<TextView>(R.id.tvThirdPlaceAmt).text.toString())
        // On a phone the leaderboard ends below the screen; scrolling brings its third place up.
        val third = zone.findViewById<TextView>(R.id.tvThirdPlaceAmt)
        // Asks the enclosing scroll container to bring the third place on screen immediately, and
        // idling the looper then runs the scroll.
        third.requestRectangleOnScreen(Rect(0, 0, third.width, third.height), true)
        shadowOf(Looper.getMainLooper()).idle()
        // The check holds when the view's top in the window plus its height fits within the decor
        // view's height; a zero height would pass trivially, so the height must also be positive.
        assertTrue(third.height > 0 && IntArray(2).also { third.getLocationInWindow(it) }[1] + third.height <= zone.window.decorView.height)
        val points = zone.findViewById<TextView>(R.id.tvOyeMoneyAmount)
        Host.waitUntil("the points") { points.text.isNotEmpty() }
        // After settling, this rider's points equal the 50 won for first place.
        assertEquals(zone.getString(R.string.rs) + " 50", points.text.toString())
    }

    @Test
    fun aGameShowsItsPrizesAndTheRanksOfAChosenDay() {
        // A different rider scores 640 on game 2, so that score appears in today's ranks.
        otherRiderScores("9876590201", "2", "RUN", 640)
        val detail = openGame("9876590202", 1).get()
        val prizeView = detail.supportFragmentManager.fragments.filterIsInstance<GamePrizeFragment>().first().requireView()
        val prizes = prizeView.findViewById<RecyclerView>(R.id.rvPrize)
        // The adapter holds three items, but only two visible rows carry amounts.
        Host.waitUntil("the prizes") { prizes.adapter?.itemCount == 3 }
        assertEquals(listOf("40", "20"), rows(prizes, R.id.tvOyeMoneyAmount))
        assertEquals("Your best score of the day counts", prizeView.findViewById<TextView>(R.id.tvGameRules).text.toString())

        val ranks = ranks(detail)
        Host.waitUntil("today's ranks") { rows(ranks, R.id.tvScore).contains("640") }
        // The first row is the viewing rider's own, and it reads 0 because this rider has not
        // played.
        assertEquals("0", rows(ranks, R.id.tvScore).first())
        // Today's prizes are not won yet: the rows show no reward.
        val myReward = { ranks.getChildAt(0).findViewById<TextView>(R.id.tvOyeMoneyAmount) }
        assertEquals(View.GONE, myReward().visibility)

        val tournament = detail.supportFragmentManager.fragments.filterIsInstance<TournamentFragment>().first().requireView()
        tournament.findViewById<View>(R.id.clTournamentDate).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Days are compared by their dd-MM-yyyy text, so the time of day in maxDate and the
        // current clock does not matter.
        val shown = { day: Calendar -> SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(day.time) }
        // The calendar offers no day after today.
        assertEquals(shown(Calendar.getInstance()), shown(Calendar.getInstance().apply { timeInMillis = picker.datePicker.maxDate }))
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        // Calendar.MONTH is zero-based, which is what DatePickerDialog.updateDate expects.
        picker.updateDate(yesterday[Calendar.YEAR], yesterday[Calendar.MONTH], yesterday[Calendar.DAY_OF_MONTH])
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.waitUntil("the chosen date") { tournament.findViewById<TextView>(R.id.tvTournamentDate).text.toString() == shown(yesterday) }
        // Both conditions are needed: the 640 row gone and two items present means the list shows
        // yesterday, not a list still loading.
        Host.waitUntil("yesterday's ranks") { !rows(ranks, R.id.tvScore).contains("640") && ranks.adapter?.itemCount == 2 }
        assertEquals(listOf("0"), rows(ranks, R.id.tvScore))
        // A past day's ranks show what each rank won.
        assertEquals(View.VISIBLE, myReward().visibility)
        // On a past day the reward view is shown, even when the amount is 0.
        assertEquals("0", myReward().text.toString())
    }

    @Test
    fun aPlayedGameSendsItsScoreWhichShowsInTheRanks() {
        // The controller is kept so the detail page can be paused and resumed after the game.
        val controller = openGame("9876590301", 0)
        val play = play(controller.get())
        // Once the game page has been started, the play button is enabled again.
        assertTrue("Play again once back", controller.get().findViewById<View>(R.id.btnPlayGame).isEnabled)

        val page = shadowOf(play.findViewById<WebView>(R.id.webview))
        // The game page loads the quiz page with an id and a sub value made of hex digits and
        // dashes.
        assertTrue(page.lastLoadedUrl, page.lastLoadedUrl.matches(Regex(".*/static/games/quiz\\.html\\?id=4617&sub=[-0-9a-f]+")))
        // Robolectric's WebView loads no page, so the client's page-start callback is called by
        // hand with the loaded URL; without it the bridge's reports are not accepted, as the
        // other-origin test shows.
        page.webViewClient.onPageStarted(play.findViewById(R.id.webview), page.lastLoadedUrl, null)
        val bridge = page.getJavascriptInterface("weldaria_gzp") as PlayGameActivity.JsBridge
        val game = ViewModelProvider(play)[GameViewModel::class.java]
        // gameLoaded is sent before gameFinished, in the same order as the load and score calls in
        // otherRiderScores.
        bridge.gameLoaded("""{"gameCode":"QUIZ"}""")
        Host.waitUntil("the game loaded") { game.gameLoadedResult.value != null }
        bridge.gameFinished("""{"score":77}""")
        Host.waitUntil("the score saved") { game.scoreResult.value != null }
        assertTrue(game.scoreResult.value!!.getBoolean("status"))

        play.finish()
        // Pausing and resuming the detail page makes it fetch its ranks again, and the wait below
        // depends on that.
        controller.pause().resume()
        val ranks = ranks(controller.get())
        // The rider's own row comes first and shows the 77 just saved.
        Host.waitUntil("my score in the ranks") { rows(ranks, R.id.tvScore).firstOrNull() == "77" }
        assertTrue(rows(ranks, R.id.tvPosition).first().toInt() > 0)
    }

    @Test
    fun aPageOfAnotherOriginCannotReportToTheServer() {
        val play = play(openGame("9876590401", 0).get())
        val web = play.findViewById<WebView>(R.id.webview)
        val page = shadowOf(web)
        val bridge = page.getJavascriptInterface("weldaria_gzp") as PlayGameActivity.JsBridge
        // The page is reported as started on another origin, so the gameLoaded that follows is not
        // passed on to the server.
        page.webViewClient.onPageStarted(web, "https://elsewhere.invalid/quiz.html", null)
        bridge.gameLoaded("{}")
        // The page then starts on the real URL, so gameFinished does reach the server, but the
        // game was never loaded.
        page.webViewClient.onPageStarted(web, page.lastLoadedUrl, null)
        bridge.gameFinished("""{"score":5}""")
        val game = ViewModelProvider(play)[GameViewModel::class.java]
        Host.waitUntil("the server's answer") { game.scoreResult.value != null }
        // The server refuses the score, and the game page shows the server's message as a toast.
        assertEquals("The game was not loaded", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theGameZoneSharesOpensTheRulesAndRefreshesThePointsAfterTheStore() {
        val zone = openGameZone("9876590601")
        val points = zone.findViewById<TextView>(R.id.tvOyeMoneyAmount)
        Host.waitUntil("the points") { points.text.isNotEmpty() }
        // A new rider starts with 0 points.
        assertEquals(zone.getString(R.string.rs) + " 0", points.text.toString())

        zone.findViewById<View>(R.id.btnShare).performClick()
        // The share button starts a chooser, and the real share intent travels inside it as
        // EXTRA_INTENT.
        val share = shadowOf(zone).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Play games on OyeRider and win Oye Money", share.getStringExtra(Intent.EXTRA_TEXT))
        zone.findViewById<View>(R.id.clKnowTheRules).performClick()
        assertEquals(Host.server.mainUrl() + "static/game-rules.html", shadowOf(zone).nextStartedActivity.dataString)

        zone.findViewById<View>(R.id.btnRedeem).performClick()
        // The store is started for a result, so the zone's result callback is what runs when the
        // rider comes back.
        val store = shadowOf(zone).nextStartedActivityForResult
        assertEquals(LifestyleActivity::class.java.name, store.intent.component!!.className)
        // Meanwhile a friend's referral code earns the rider Oye Money; coming back, even without
        // a result, shows the new balance.
        val code = JSONObject(Host.server.send("9876590602", "GET", "api/rider/referral", null)).getString("referralCode")
        // This rider applies the other rider's code, and the server credits 25 points.
        Host.server.send("9876590601", "POST", "rider/profile", """{"app_referral_code":"$code"}""")
        // A cancelled result with no data is enough to make the zone fetch the balance again.
        shadowOf(zone).receiveResult(store.intent, Activity.RESULT_CANCELED, null)
        Host.waitUntil("the new points") { points.text.toString() == zone.getString(R.string.rs) + " 25" }
    }

    @Test
    fun offlineTheGameWaitsForTryAgainThenLoadsTheSameGame() {
        // Opens the second game, the run game, without going online.
        val play = play(openGame("9876590701", 1).get(), online = false)
        val web = play.findViewById<WebView>(R.id.webview)
        val offline = play.findViewById<View>(R.id.viewNoInternet)
        assertEquals(View.VISIBLE, offline.visibility)
        // While offline, the WebView loads nothing.
        assertNull(shadowOf(web).lastLoadedUrl)

        goOnline()
        play.findViewById<View>(R.id.btnTryAgainNoInternet).performClick()
        assertEquals(View.GONE, offline.visibility)
        val url = shadowOf(web).lastLoadedUrl
        // After Try again, the same run game loads, with its own id and a new sub value.
        assertTrue(url, url.matches(Regex(".*/static/games/run\\.html\\?id=4618&sub=[-0-9a-f]+")))
    }
}
