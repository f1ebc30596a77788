/*
 * View contract for a screen that is given a list of selection cards to show.
 */
package app.tips

import app.resids.MvpView
import app.ui.selectioncard.SelectionCardItemModel as SelectionCardItem

interface SelectionView : MvpView {
    fun showItems(selectionList: List<SelectionCardItem>)
}
