/*
 * Presenter contract for a SelectionView that also takes a tip toggle by tag.
 */
package app.rating.tips

import app.resids.MvpPresenter
import app.tips.SelectionView

interface TrackingOrderTipsContract : MvpPresenter<SelectionView> {
    fun onTipChecked(tag: Any, isChecked: Boolean)
}
