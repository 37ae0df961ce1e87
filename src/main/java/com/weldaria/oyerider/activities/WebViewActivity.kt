/*
 * Shows a web page whose address comes from the "url" extra, titled by an optional data extra. A
 * progress bar stays until a page finishes loading, and then the web view appears in its place.
 */
package com.weldaria.oyerider.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.weldaria.oyerider.binding.WebViewBinding
import com.weldaria.oyerider.utils.IntentKeys

class WebViewActivity : AppCompatActivity() {
    private lateinit var binding: WebViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WebViewBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)

        setSupportActionBar(binding.toolbarBinding.toolbar)
        // Without the data extra the title is an empty string.
        supportActionBar?.title =
            if (intent.hasExtra(IntentKeys.dataExtra)) intent.getStringExtra(IntentKeys.dataExtra) else ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The "url" extra is required; !! throws if it is absent.
        binding.webview.loadUrl(intent.getStringExtra("url")!!)
        binding.webview.settings.useWideViewPort = true
        binding.webview.settings.javaScriptEnabled = true

        // onPageFinished can run for each page that loads, including later navigations; setting
        // the same visibility again changes nothing.
        binding.webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(
                view: WebView,
                url: String?
            ) {
                super.onPageFinished(view, url)
                binding.progressBar.visibility = View.GONE
                binding.webview.visibility = View.VISIBLE
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up navigation just closes the screen.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
