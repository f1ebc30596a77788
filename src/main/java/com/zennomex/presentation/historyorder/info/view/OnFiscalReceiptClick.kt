/*
 * Function object with no arguments that forwards each call to the view's onFiscalReceiptClick.
 */
package com.zennomex.presentation.historyorder.info.view

import historyorder.info.presenter.RatingTipsView as RatingView

internal class OnFiscalReceiptClick(private val receiver: RatingView) : Function0<Unit> {
    override fun invoke() {
        receiver.onFiscalReceiptClick()
    }
}
