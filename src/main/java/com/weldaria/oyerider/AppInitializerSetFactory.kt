/*
 * Supplies the set of Places, Maps and Firebase initializers that the application lazily creates
 * and hands to AppInitializers on a background coroutine.
 */
package com.weldaria.oyerider

import com.weldaria.oyerider.appinitializer.AppInitializer
import com.weldaria.oyerider.appinitializer.FirebaseInitializer
import com.weldaria.oyerider.appinitializer.MapsInitializer
import com.weldaria.oyerider.appinitializer.PlacesInitializer

internal object AppInitializerSetFactory : () -> Set<AppInitializer> {

    override fun invoke() = setOf<AppInitializer>(
            PlacesInitializer(),
            MapsInitializer(),
        FirebaseInitializer())
}
