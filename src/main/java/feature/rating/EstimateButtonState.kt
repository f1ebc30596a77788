/*
 * Holds the type, state and label of the estimate button for rendering.
 */
package feature.rating

import com.zennomex.designsystem.button.ButtonComponent

data class EstimateButtonState(
    val type: ButtonComponent.ButtonType,
    val state: ButtonComponent.ButtonState,
    val text: String
)
