/*
 * Maps a button's screen state to a label, a design-system button state and visibility. Each
 * subclass passes its text up as the label, fixes the component state to default, disabled or
 * loading, and is always visible.
 */
package app.accelerator

import com.zennomex.designsystem.button.ButtonComponent

sealed class ButtonState private constructor(
    val label: String,
    val state: ButtonComponent.ButtonState,
    val visible: Boolean
) {

    /**
     * Each subclass overrides this with its constructor text, which is also passed up as label, so
     * the two always match.
     */
    abstract val text: String

    data class Enabled(
        override val text: String
    ) : ButtonState(
        label = text,
        state = ButtonComponent.ButtonState.DEFAULT,
        visible = true
    )

    data class Disabled(
        override val text: String
    ) : ButtonState(
        label = text,
        state = ButtonComponent.ButtonState.DISABLED,
        visible = true
    )

    data class Loading(
        override val text: String
    ) : ButtonState(
        label = text,
        state = ButtonComponent.ButtonState.LOADING,
        visible = true
    )

}
