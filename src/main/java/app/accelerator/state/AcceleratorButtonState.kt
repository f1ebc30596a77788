/*
 * Models the main action button: each subclass passes its text up and fixes a design-system
 * ButtonState, and every case shown sets isVisible to true.
 */
package app.accelerator.state

import com.zennomex.designsystem.button.ButtonComponent

sealed class AcceleratorButtonState(
    private val initialText: String,
    val state: ButtonComponent.ButtonState,
    val isVisible: Boolean
) {

    /**
     * Abstract so that each data class declares text in its own constructor, which makes it part
     * of that class's equals, hashCode and copy; initialText keeps the same value privately.
     */
    abstract val text: String

    data class Enabled(override val text: String) : AcceleratorButtonState(
        initialText = text,
        state = ButtonComponent.ButtonState.DEFAULT,
        isVisible = true
    )

    data class Disabled(override val text: String) : AcceleratorButtonState(
        initialText = text,
        state = ButtonComponent.ButtonState.DISABLED,
        isVisible = true
    )

    data class Loading(override val text: String) : AcceleratorButtonState(
        initialText = text,
        state = ButtonComponent.ButtonState.LOADING,
        isVisible = true
    )
}
