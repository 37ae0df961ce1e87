package com.weldaria.oyerider

import android.os.Looper
import com.weldaria.oyerider.stub.StubServer
import org.robolectric.Shadows.shadowOf

/**
 * The server stand-in, started once for the run; the app is pointed at it through the properties
 * that BuildConfig reads.
 */
object Backend {
    val server: StubServer by lazy {
        // As on Android, so that Retrofit and OkHttp pick their Android platform (callbacks on the main thread)
        System.setProperty("java.vm.name", "Dalvik")
        StubServer.start(0).also {
            System.setProperty("oyerider.mainUrl", it.mainUrl())
            System.setProperty("oyerider.bookingUrl", it.bookingUrl())
        }
    }

    /** Runs the main looper until [done] holds, while the app's calls reach the server. */
    fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
