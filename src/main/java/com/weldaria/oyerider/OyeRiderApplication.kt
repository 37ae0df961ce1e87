/*
 * Application class that keeps a static reference to itself, lazily builds the analytics, location
 * tracker and initializer set, and offers a global logout. On creation it stores the instance,
 * then starts two coroutines. The background one runs the initializers and starts analytics side
 * by side. The main-thread one tags crash and event reporting with the stored user id and installs
 * the security provider. A shared lock lets only one logout at a time wipe data and restart the
 * splash screen.
 */
package com.weldaria.oyerider

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.weldaria.oyerider.activities.SplashActivity
import com.weldaria.oyerider.appinitializer.AppInitializer
import com.weldaria.oyerider.appinitializer.AppInitializers
import com.weldaria.oyerider.components.Analytics
import com.weldaria.oyerider.components.LocationTracker
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.utils.ToastUtils
import java.io.File
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OyeRiderApplication : MultiDexApplication() {

    /**
     * All three are created on first access, so nothing here runs until onCreate's coroutines or a
     * logout touch them.
     */
    val analytics: Analytics by lazy(AnalyticsFactory)
    val locationTracker: LocationTracker by lazy { LocationTracker(this) }
    private val initializers: Set<AppInitializer> by lazy(AppInitializerSetFactory)

    companion object{

        // Held by whichever thread is running logout; other calls skip the cleanup while it is
        // held.
        val appLock = ReentrantLock()
        // Set in onCreate; reading instance or context before that throws
        // UninitializedPropertyAccessException.
        lateinit var instance: OyeRiderApplication

        val context: Context get() = instance.applicationContext

        // Wipes local app data and session state, then restarts at the splash screen
        fun logout(isSessionExpired: Boolean){
            // Quick exit when a logout is already in progress; if another thread grabs the lock
            // after this check, tryLock below fails and the body is skipped.
            if (appLock.isLocked) return
            try {
                if (appLock.tryLock()){
                    val cacheDir = context.cacheDir
                    // The cache directory's parent is the app's data directory, so the recursive
                    // delete removes the app's local files, not just its cache.
                    val appDir = cacheDir.parent

                    val appDataDir = File(appDir)
                    if (appDataDir.exists()) {
                        appDataDir.deleteRecursively()
                    }
                    // Analytics stops and session and third-party user ids are cleared so later
                    // events do not carry the old user.
                    instance.analytics.stopServices()
                    SessionPrefs.clearAll()
                    AppEventsLogger.clearUserData()
                    AppsFlyerLib.getInstance().setCustomerUserId("")
                    AppEventsLogger.clearUserID()
                    context.startActivity(Intent(context, SplashActivity::class.java).apply {
                        putExtra("SESSION_EXPIRED", isSessionExpired)
                        // NEW_TASK is needed because the start comes from the application context;
                        // with CLEAR_TASK it drops the existing activity stack.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    })
                }
            }catch (e: Exception){
                // Failures during cleanup are only logged; the finally block still releases the
                // lock.
                ToastUtils.log("exception - lock",  "${appLock.isLocked}")
            }finally {
                // Only the thread that acquired the lock unlocks it; a call whose tryLock failed
                // falls straight through.
                if (appLock.isHeldByCurrentThread){
                    if (isSessionExpired) {
                        // Keeps the lock held for ten more seconds, so further logouts in that
                        // window return at the isLocked check.
                        Thread.sleep(10000)
                    }
                    appLock.unlock()
                    ToastUtils.log("lock unlocked", "${appLock.holdCount}")
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Must run before anything uses the companion's context or logout.
        instance = this
        MultiDex.install(instance)
        // The two inner launches run concurrently on the default dispatcher, and the vector flag
        // is set without waiting for either.
        CoroutineScope(Dispatchers.Default).launch {
            launch {
                AppInitializers(initializers).init(this@OyeRiderApplication)
            }
            launch {
                analytics.startServices()
            }
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
        CoroutineScope(Dispatchers.Main).launch {
            // A non-empty stored uid tags crash reports and Facebook events; otherwise any
            // leftover Facebook user id and data are cleared.
            if (!TextUtils.isEmpty(SessionPrefs.getUid())){
                FirebaseCrashlytics.getInstance().setUserId(SessionPrefs.getUid())
                AppEventsLogger.setUserID(SessionPrefs.getUid())
            }else{
                AppEventsLogger.clearUserID()
                AppEventsLogger.clearUserData()
            }
            try {
                // Repairable failures show a Play services notification and are tracked,
                // unavailable ones are only tracked, and any other exception is just logged.
                ProviderInstaller.installIfNeeded(this@OyeRiderApplication)
            } catch (e: GooglePlayServicesRepairableException) {
                ToastUtils.log("exception provider isntall", "${e.toString()}")
                GoogleApiAvailability.getInstance().showErrorNotification(this@OyeRiderApplication, e.connectionStatusCode)
                analytics.trackEvent(AnalyticsEvents.providerInstallRepairable)
            }catch (e: GooglePlayServicesNotAvailableException){
                ToastUtils.log("excecption provider", "${e.toString()}")
                analytics.trackEvent(AnalyticsEvents.providerInstallUnavailable)
            }catch (e: Exception){
                ToastUtils.log("Excption provider", "${e.toString()}")
            }
        }
    }
}
