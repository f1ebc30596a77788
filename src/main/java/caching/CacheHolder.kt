package caching

import analyticsfeature.AnalyticsFeatureApi

/**
 * Hands the app graph (app.di.AppComponentHolder) its analytics feature component; one instance per process.
 */
object CacheHolder {
    private val analyticsFeatureApi: AnalyticsFeatureApi by lazy { object : AnalyticsFeatureApi {} }

    @JvmStatic
    fun getCacheApi(): AnalyticsFeatureApi = analyticsFeatureApi
}
