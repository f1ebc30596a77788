/*
 * View model for analytics settings. The initial state reads the marketing-analytics flag from
 * prefs, and each switch change writes the flag back before copying it into the current state.
 */
package com.zennomex.analytics.presentation

import com.zennomex.core.ui.mvvm.BaseViewModel

import analytics.settings.AnalyticSettingsState
import analyticsprefs.AnalyticsPrefs

class AnalyticSettingsViewModel(
    private val prefs: AnalyticsPrefs
) : BaseViewModel<AnalyticSettingsState>() {
    override fun createState(): AnalyticSettingsState {
        return AnalyticSettingsState(
            isMarketingAnalyticsSwitchChecked = prefs.isMarketingAnalyticsEnabled()
        )
    }

    fun onCheckedChanged(isChecked: Boolean) {
        prefs.setMarketingAnalyticsEnabled(isChecked)
        setState(requireState().copy(isMarketingAnalyticsSwitchChecked = isChecked))
    }
}
