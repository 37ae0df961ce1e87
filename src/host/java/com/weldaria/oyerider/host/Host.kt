package com.weldaria.oyerider.host

import android.app.Service
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.Process
import com.weldaria.oyerider.stub.StubServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What the app's host does around it under Robolectric: the server stand-in in place of the two
 * backends, Android's platform name, and the manifest's content providers.
 */
object Host {
    val server: StubServer by lazy {
        // As on Android, so that Retrofit and OkHttp pick their Android platform (callbacks on the main thread)
        System.setProperty("java.vm.name", "Dalvik")
        StubServer.start(Integer.getInteger("oyerider.port", 0)).also {
            System.setProperty("oyerider.mainUrl", it.mainUrl())
            System.setProperty("oyerider.bookingUrl", it.bookingUrl())
        }
    }

    /**
     * Android creates the manifest's content providers (Facebook's initializer, the FileProvider)
     * with the application, which Robolectric leaves out.
     */
    fun start() {
        server
        // Android's runtime has a default handler for a thread's uncaught exception, which
        // Crashlytics' handler hands on to; with none, Crashlytics ends the whole test JVM unheard.
        // Here it prints the thread's end, as the JVM does: a test's app shares the JVM with the
        // threads that earlier tests' apps left running.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            System.err.println("FATAL EXCEPTION: ${thread.name}")
            e.printStackTrace()
        }
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        // Firebase sessions (under Crashlytics) binds its SessionLifecycleService, which Android creates;
        // Robolectric hands back only a registered binder, and without one the sessions thread throws
        // and Crashlytics' handler ends the process.
        val sessions = ComponentName(app, "com.google.firebase.sessions.SessionLifecycleService")
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(sessions.className) as Class<Service>).create().get()
        val bind = Intent().setComponent(sessions).setAction(Process.myPid().toString()).setPackage(app.packageName)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, sessions, service.onBind(bind))
    }

    /** Runs the main looper until [done] holds, while the app's calls reach the server. */
    fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
