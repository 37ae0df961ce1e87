package com.weldaria.oyerider.appinitializer

import android.app.Application
import com.google.firebase.FirebaseApp

class FirebaseInitializer : AppInitializer {

    override fun init(app: Application) {
        FirebaseApp.initializeApp(app)
    }
}
