/*
 * Immutable screen state for tips: the selection cards, an updateTipSelectionList flag, and the
 * bottom button's state and type.
 */
package app.rating.tips2

import app.ui.selectioncard.SelectionCardItemModel as SelectionCardItem
import com.zennomex.designsystem.button.ButtonComponent

data class TipsState(
    val tipSelectionList: List<SelectionCardItem>,
    val updateTipSelectionList: Boolean,
    val bottomButtonState: ButtonComponent.ButtonState,
    val bottomButtonType: ButtonComponent.ButtonType
)
