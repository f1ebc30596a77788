/*
 * Exposes WindowInsetsCompat insets as getter functions, for callers that want a call rather than
 * a property.
 */
package app.ui.insets

import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

fun WindowInsetsCompat.getImeInsets(): Insets = imeInsets

fun WindowInsetsCompat.getNavigationBarsInsets(): Insets = navigationBarsInsets

fun WindowInsetsCompat.getSystemBarsInsets(): Insets = systemBarsInsets

fun WindowInsetsCompat.getImeAndSystemBarsInsets(): Insets = imeAndSystemBarsInsets
