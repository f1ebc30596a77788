/*
 * ScreenAction carrying two boolean flags and a nullable integer rating.
 */
package app.feature.rating

import app.ui.mvvm.ScreenAction

data class CloseAndBackToHistory(
    val isOpenRateDialog: Boolean,
    val isShowFinishThanksToast: Boolean,
    val rating: Int?
) : ScreenAction
