/*
 * ScreenAction carrying three boolean flags; unlike CloseAndBackToHistory it holds no rating.
 */
package app.feature.rating

import app.ui.mvvm.ScreenAction

data class CloseAndOpenMainScreen(
    val isOpenRateDialog: Boolean,
    val isShowFinishThanksAnimation: Boolean,
    val isShowFinishThanksToast: Boolean
) : ScreenAction
