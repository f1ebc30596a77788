/*
 * Button type, state and label together describe one rendering of the next button.
 */
package app.rating2

import com.zennomex.designsystem.button.ButtonComponent

data class NextButtonState(
    val type: ButtonComponent.ButtonType,
    val state: ButtonComponent.ButtonState,
    val text: String
)
