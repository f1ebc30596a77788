/*
 * Holds the tip screen's selectable cards, a flag telling the list to refresh, and the bottom
 * button's state and type.
 */
package app.rating.di2

import app.ui.selectioncard.SelectionCardItemModel
import com.zennomex.designsystem.button.ButtonComponent

data class TipsState(
    val tipSelectionList: List<SelectionCardItemModel>,
    val updateTipSelectionList: Boolean,
    val bottomButtonState: ButtonComponent.ButtonState,
    val bottomButtonType: ButtonComponent.ButtonType
)
