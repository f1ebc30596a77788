/*
 * Button bar contract where only the first button is required, and the second-button setters
 * default to no-ops for single-button layouts.
 */
package bottombuttons

import com.zennomex.designsystem.button.ButtonComponent

interface DualButtonView {
    fun setFirstButtonText(text: CharSequence)
    fun setFirstButtonState(state: ButtonComponent.ButtonState)
    fun setFirstButtonClickListener(listener: () -> Unit)

    fun setSecondButtonText(text: CharSequence) = Unit
    fun setSecondButtonState(state: ButtonComponent.ButtonState) = Unit
    fun setSecondButtonClickListener(listener: () -> Unit) = Unit
}
