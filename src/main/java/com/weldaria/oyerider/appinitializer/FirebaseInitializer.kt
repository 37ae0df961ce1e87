package com.weldaria.oyerider.appinitializer

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions

/**
 * The default app, and the named app the booking screens listen to the booking node with
 * ("FIREBASE_APP_RELEASE", same project options).
 */
class FirebaseInitializer : AppInitializer {

    override fun init(app: Application) {
        FirebaseApp.initializeApp(app)
        if (FirebaseApp.getApps(app).none { it.name == RELEASE_APP }) {
            FirebaseApp.initializeApp(app, FirebaseOptions.fromResource(app)!!, RELEASE_APP)
        }
    }

    companion object {
        const val RELEASE_APP = "FIREBASE_APP_RELEASE"
    }
}
