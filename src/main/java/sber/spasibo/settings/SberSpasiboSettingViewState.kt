/*
 * Holds what the settings sheet draws: balance and loading flag, percentages, button enablement
 * and done-button style.
 */
package sber.spasibo.settings

data class SberSpasiboSettingViewState(
    val isBalanceLoading: Boolean,
    val balance: Int,
    val settingPercent: Int,
    val awardPercent: Double,
    val incButtonEnabled: Boolean,
    val decButtonEnabled: Boolean,
    val exchangeRate: Float,
    val isDoneButtonPrimaryStyle: Boolean,
    val doneButtonText: String
)
