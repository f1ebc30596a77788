/*
 * Holds the type, state and label used to render the estimate button.
 */
package rating.state

import com.zennomex.designsystem.button.ButtonComponent

data class EstimateButtonState(
    val type: ButtonComponent.ButtonType,
    val state: ButtonComponent.ButtonState,
    val text: String
)
