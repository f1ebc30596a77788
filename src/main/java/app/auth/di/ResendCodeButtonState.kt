/*
 * Data class holding a title, subtitle and enabled flag, compared by value.
 */
package app.auth.di

data class ResendCodeButtonState(
    val title: String,
    val subtitle: String,
    val isEnabled: Boolean
)
