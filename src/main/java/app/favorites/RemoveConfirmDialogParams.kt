/*
 * Holds dialog display data: nullable description, title and cancel text, a required OK text, a
 * bold-description flag and two button styles.
 */
package app.favorites

import com.zennomex.designsystem.button.ButtonComponent

data class RemoveConfirmDialogParams(
    val description: String?,
    val isBoldDescription: Boolean,
    val title: String?,
    val okText: String,
    val cancelText: String?,
    val positiveButtonStyle: ButtonComponent.ButtonType,
    val negativeButtonStyle: ButtonComponent.ButtonType,
)
