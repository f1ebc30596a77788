/*
 * Function object with no arguments that forwards each call to the view's onCancelButtonClick.
 */
package com.zennomex.presentation.historyorder.info.view

import historyorder.info.presenter.RatingTipsView as RatingView

internal class OnCancelButtonClick(private val receiver: RatingView) : Function0<Unit> {
    override fun invoke() {
        receiver.onCancelButtonClick()
    }
}
