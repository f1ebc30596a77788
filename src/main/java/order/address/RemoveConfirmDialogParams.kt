/*
 * Immutable settings for a confirm dialog: its texts, whether the description is bold, and a style
 * for each button.
 */
package order.address

import com.zennomex.designsystem.button.ButtonComponent

data class RemoveConfirmDialogParams(
        val description: String?,
        val isBoldDescription: Boolean,
        val title: String?,
        val okText: String,
        val cancelText: String?,
        val positiveButtonStyle: ButtonComponent.ButtonType,
        val negativeButtonStyle: ButtonComponent.ButtonType
)
