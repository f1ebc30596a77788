/*
 * Describes a bottom button holder whose first button is required; the second-button setters
 * default to doing nothing, so one-button holders may leave them out.
 */
package bottombuttons

import com.zennomex.designsystem.button.ButtonComponent

interface BottomButtons {

  fun setFirstButtonClickListener(listener: () -> Unit)

  fun setFirstButtonState(state: ButtonComponent.ButtonState)

  fun setFirstButtonText(text: CharSequence)

  fun setSecondButtonClickListener(listener: () -> Unit) = Unit

  fun setSecondButtonState(state: ButtonComponent.ButtonState) = Unit

  fun setSecondButtonText(text: CharSequence) = Unit
}
