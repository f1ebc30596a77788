/*
 * One-shot screen events: show a titled message, or close with a tips result.
 */
package com.zennomex.feature.rating.presentation.mvvm.tips

import app.core.ui.ViewEvent

sealed class TipsEvent : ViewEvent {
    class ShowMessage(val title: String, val subtitle: String) : TipsEvent()
    class CloseWithResult(val result: TipsResult) : TipsEvent()
}
