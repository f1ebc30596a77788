package auth

import analytics.AnalyticsComponent
import analytics.AnalyticsService
import analytics.AnalyticsServiceImpl
import app.core.CoreUtils

/**
 * Hands the app graph (app.di.AppComponentHolder) its analytics component: one AnalyticsServiceImpl (Firebase,
 * AppMetrica and AppsFlyer trackers) on the application context, built on first use after CoreUtils.initialize.
 */
object AuthHolder {
    private val analyticsComponent: AnalyticsComponent by lazy {
        val analyticsService = AnalyticsServiceImpl(CoreUtils.coreUtilsApi.context)
        object : AnalyticsComponent {
            override fun analyticsService(): AnalyticsService = analyticsService
        }
    }

    @JvmStatic
    fun getAuthApi(): AnalyticsComponent = analyticsComponent
}
