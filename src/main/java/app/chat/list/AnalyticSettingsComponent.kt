package app.chat.list

import analytics.settings.AnalyticSettingsFragment
import analyticsprefs.AnalyticsPrefs
import com.zennomex.analytics.presentation.AnalyticSettingsViewModel
import javax.inject.Provider

/** What the analytics settings screen takes from the app. */
interface AnalyticSettingsScreenDependencies {
    fun analyticsPrefs(): AnalyticsPrefs
}

/**
 * The analytics settings screen's component (its generated code is missing): hands the fragment the provider of its
 * view model, built on the dependencies that the factory function returns.
 */
internal class AnalyticSettingsComponent private constructor(private val dependencies: AnalyticSettingsScreenDependencies) {

    fun inject(fragment: AnalyticSettingsFragment) {
        fragment.viewModelProvider = Provider { AnalyticSettingsViewModel(dependencies.analyticsPrefs()) }
    }

    companion object {
        fun create(dependencies: () -> AnalyticSettingsScreenDependencies) = AnalyticSettingsComponent(dependencies())
    }
}
