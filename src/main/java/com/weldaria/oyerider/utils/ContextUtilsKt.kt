/*
 * Gives any Context shortcuts to the app-wide Analytics and LocationTracker. All of them read from
 * OyeRiderApplication.instance, so the receiver Context is never used.
 */
package com.weldaria.oyerider.utils

import android.content.Context
import com.weldaria.oyerider.OyeRiderApplication
import com.weldaria.oyerider.components.Analytics
import com.weldaria.oyerider.components.LocationTracker

val Context.application: OyeRiderApplication
    get() = OyeRiderApplication.instance

val Context.analytics: Analytics
    get() = application.analytics

val Context.locationService: LocationTracker
    get() = application.locationTracker

fun analytics(context: Context): Analytics = context.analytics

/**
 * Renamed on the JVM because analytics(context) above compiles to the same static signature.
 */
@JvmName("analyticsOf")
fun Context.analytics(): Analytics = analytics

fun locationService(context: Context): LocationTracker = context.locationService
