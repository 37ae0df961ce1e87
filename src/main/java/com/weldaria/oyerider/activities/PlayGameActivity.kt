/*
 * Loads a game page for the Game passed in the intent into a WebView and relays the page's loaded
 * and finished callbacks to GameViewModel and analytics. The JsBridge calls go through only while
 * the current page has the same scheme, host and port as the game URL. gameUrl is set in loadGame,
 * and pageUrl is updated by the WebViewClient on each navigation. ViewModel failures and error
 * results appear as toasts.
 */
package com.weldaria.oyerider.activities

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.PlayGameBinding
import com.weldaria.oyerider.model.Game
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.utils.isNetworkAvailable
import com.weldaria.oyerider.utils.log
import com.weldaria.oyerider.utils.showToast
import com.weldaria.oyerider.viewmodel.GameViewModel

class PlayGameActivity : AppCompatActivity() {
    private val viewModel: GameViewModel by lazy {
        ViewModelProvider(this).get(
            GameViewModel::class.java
        )
    }

    private lateinit var binding: PlayGameBinding
    private var game: Game? = null

    /**
     * JavascriptInterface methods run on a WebView background thread, while the WebViewClient
     * writes these fields on the UI thread, so both are volatile.
     */
    @Volatile
    private var gameUrl: String? = null

    @Volatile
    private var pageUrl: String? = null

    /**
     * Shared by both bridge methods, which clear it before filling it for each event.
     */
    val params = hashMapOf<String, Any>()

    private fun isGamePage(): Boolean {
        val expected = gameUrl?.let { Uri.parse(it) } ?: return false
        val current = pageUrl?.let { Uri.parse(it) } ?: return false
        return current.scheme.equals(expected.scheme, ignoreCase = true) &&
                current.host.equals(expected.host, ignoreCase = true) &&
                current.port == expected.port
    }

    // Receives callbacks from the game page's JavaScript
    inner class JsBridge {

        @JavascriptInterface
        fun gameFinished(result: String?) {
            // Calls from a page of another origin are dropped before any server or analytics
            // request is made.
            if (!isGamePage()) return
            log("game finished", result.toString())
            // A null game or result is passed on as the text "null".
            viewModel.submitScore(viewModel.codeScore, game?.uuid.toString(), result)

            params.clear()
            params[AnalyticsEvents.AnalyticsKeys.gameData] = result.toString()
            this@PlayGameActivity.analytics()
                .logEvent(AnalyticsEvents.EventNames.gameFinished, params)
        }

        @JavascriptInterface
        fun gameLoaded(gameData: String?) {
            if (!isGamePage()) return
            log("game loaded", gameData.toString())
            viewModel.reportGameLoaded(viewModel.codeGameLoaded, game?.uuid.toString(), gameData)

            params.clear()
            params[AnalyticsEvents.AnalyticsKeys.gameData] = gameData.toString()
            this@PlayGameActivity.analytics()
                .logEvent(AnalyticsEvents.EventNames.gameLoaded, params)
        }
    }

    private fun observeViewModel() {
        viewModel.errorResult.observe(this, {
            showToast(getString(R.string.something_went_wrong_try_again))
        })

        viewModel.gameLoadedResult.observe(this, {
            if (!it.getBoolean("status"))
                showToast(it.getString("message"))
        })

        viewModel.scoreResult.observe(this, {
            if (!it.getBoolean("status"))
                showToast(it.getString("message"))
        })
    }

    /**
     * gameUrl is stored before loadUrl so the bridge has an expected origin to compare against.
     */
    private fun loadGame(url: String){
        if (isNetworkAvailable()) {
            log("game url", url)
            gameUrl = url

            binding.webview.settings.javaScriptEnabled = true
            binding.webview.settings.domStorageEnabled = true
            binding.webview.settings.allowUniversalAccessFromFileURLs = false
            binding.webview.isHapticFeedbackEnabled = false
            // The page reaches the JsBridge methods through this JavaScript object name.
            binding.webview.addJavascriptInterface(JsBridge(), "weldaria_gzp")
            binding.webview.loadUrl(url)

            binding.viewNoInternet.root.visibility = View.GONE
            // Recording the URL on page start and on history updates keeps isGamePage current for
            // redirects and in-page navigations.
            binding.webview.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    pageUrl = url
                    super.onPageStarted(view, url, favicon)
                }

                override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                    pageUrl = url
                    super.doUpdateVisitedHistory(view, url, isReload)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)

                    // The spinner stays up until the first page load finishes, and only then is
                    // the WebView shown.
                    binding.progressBar.visibility = View.GONE
                    binding.webview.visibility = View.VISIBLE
                }
            }
        } else {
            // Without a network, the offline view replaces the WebView. Try again shows the
            // spinner and re-runs loadGame with the same URL, which checks the network again.
            binding.webview.visibility = View.GONE
            binding.progressBar.visibility = View.GONE
            binding.viewNoInternet.root.visibility = View.VISIBLE
            binding.viewNoInternet.tryAgainButton.setOnClickListener {
                binding.progressBar.visibility = View.VISIBLE
                loadGame(url)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = PlayGameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.noInternetBinding.toolbar)

        // The extra must be present, because the cast has no null fallback.
        game = intent.getSerializableExtra(IntentKeys.dataExtra) as Game
        supportActionBar?.title = game?.name
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        observeViewModel()

        binding.progressBar.visibility = View.VISIBLE
        // For example, url "base", pid 7 and uuid "u1" give "base?id=7&sub=u1".
        loadGame("${game?.url}?id=${game?.pid}&sub=${game?.uuid}")

        analytics().logScreen(AnalyticsEvents.ScreenEvents.playGame)
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy, then the named database file is removed
        // from app storage.
        binding.webview.destroy()
        deleteDatabase("webviewCache.db")
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the activity, but the item still goes on to the superclass handler.
        if(item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }
}
