package com.weldaria.oyerider

import android.content.ContentProvider
import android.content.pm.PackageManager
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app as its host does: Android creates the manifest's content providers (Facebook's
 * initializer, the FileProvider) with the application, which Robolectric leaves out.
 */
abstract class HostTest {
    @Before
    fun createManifestProviders() {
        Backend.server
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
    }
}
