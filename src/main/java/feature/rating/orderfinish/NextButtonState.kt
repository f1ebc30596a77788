/*
 * Immutable holder for the next button's type, state and text; equality compares all three.
 */
package feature.rating.orderfinish

import com.zennomex.designsystem.button.ButtonComponent

data class NextButtonState(val type: ButtonComponent.ButtonType,
                           val state: ButtonComponent.ButtonState,
                           val text: String)
