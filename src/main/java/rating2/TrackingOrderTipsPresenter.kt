/*
 * Presenter contract for a tip selection list that reports check toggles.
 */
package rating2

import app.core.mvp.Presenter
import app.selection.ItemSelectionView

interface TrackingOrderTipsPresenter : Presenter<ItemSelectionView> {

    fun onTipChecked(tag: Any, isChecked: Boolean)
}
