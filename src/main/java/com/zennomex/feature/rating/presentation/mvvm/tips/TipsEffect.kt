/*
 * Sealed set of screen actions: show an error with title and subtitle, or close carrying a
 * TipsResult.
 */
package com.zennomex.feature.rating.presentation.mvvm.tips

import app.ui.mvvm.ScreenAction

sealed class TipsEffect: ScreenAction {
    class ShowError(val title: String, val subtitle: String): TipsEffect()
    class CloseWithResult(val result: TipsResult): TipsEffect()
}
