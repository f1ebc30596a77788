/*
 * View contract that receives the list of selection card items to show.
 */
package app.selection

import app.core.mvp.MessageDisplay
import app.ui.selectioncard.SelectionCardItemModel

interface ItemSelectionView : MessageDisplay {

    fun showSelection(selectionList: List<SelectionCardItemModel>)
}
