package analytics

import location.CoreLocationComponent

/**
 * Hands the app graph (app.di.AppComponentHolder) its location core component; one instance per process.
 */
object AnalyticsHolder {
    private val coreLocationComponent: CoreLocationComponent by lazy { object : CoreLocationComponent {} }

    @JvmStatic
    fun getAnalyticsApi(): CoreLocationComponent = coreLocationComponent
}
