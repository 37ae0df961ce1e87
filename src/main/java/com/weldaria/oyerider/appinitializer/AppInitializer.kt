package com.weldaria.oyerider.appinitializer

import android.app.Application

/**
 * One SDK set up when the application starts.
 */
interface AppInitializer {
    fun init(app: Application)
}
