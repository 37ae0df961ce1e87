package com.weldaria.oyerider.appinitializer

import android.app.Application

/**
 * Runs each initializer in the set's order.
 */
class AppInitializers(private val initializers: Set<AppInitializer>) {

    fun init(app: Application) {
        initializers.forEach { it.init(app) }
    }
}
