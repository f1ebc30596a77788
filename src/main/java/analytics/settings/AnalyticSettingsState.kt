/*
 * Immutable view state whose one flag drives the marketing analytics switch.
 */
package analytics.settings

data class AnalyticSettingsState(
    val isMarketingAnalyticsSwitchChecked: Boolean,
)
