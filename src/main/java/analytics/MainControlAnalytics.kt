package analytics

import com.zennomex.analytics.common.maincontrol.MainControlOpenType

/** How a main-control screen (history, discounts, ...) was left: its own back button or the device's. */
enum class MainControlOpenSource { ON_SCREEN, DEVICE_BUTTON }

/** Reports the main-control screens' open events (HistoryOrdersEntryPresenter calls it). */
class MainControlAnalytics(private val analyticsService: AnalyticsService) {

    fun trackOpen(openType: MainControlOpenType, openSource: MainControlOpenSource) {
        analyticsService.trackEvent(
            "cm_main_control_open",
            mapOf("type" to openType.name.lowercase(), "source" to openSource.name.lowercase()),
            AnalyticsService.AnalyticsProvider.FIREBASE
        )
    }
}
