/*
 * Supplies the application's lazily created Analytics, built from the Secondary, Primary and
 * Tertiary service instances in that order.
 */
package com.weldaria.oyerider

import com.weldaria.oyerider.components.Analytics

internal object AnalyticsFactory : () -> Analytics {

    override fun invoke() = Analytics(
        listOf(
            Analytics.ServiceKind.Secondary.instance,
            Analytics.ServiceKind.Primary.instance,
            Analytics.ServiceKind.Tertiary.instance
        )
    )

}
