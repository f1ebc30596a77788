/*
 * Shorthands that read a single inset type from WindowInsetsCompat, except the one that combines
 * system bars with the IME.
 */
package app.android.extensions

import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

fun WindowInsetsCompat.getIme(): Insets = getInsets(WindowInsetsCompat.Type.ime())

fun WindowInsetsCompat.getCaptionBar(): Insets = getInsets(WindowInsetsCompat.Type.captionBar())

fun WindowInsetsCompat.getSystemBars(): Insets = getInsets(WindowInsetsCompat.Type.systemBars())

/**
 * The OR-ed mask yields the larger of the two insets on each side, so an open keyboard outweighs
 * the navigation bar at the bottom.
 */
fun WindowInsetsCompat.getSystemBarsAndIme(): Insets =
    getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())

fun WindowInsetsCompat.navigationBarsInsets(): Insets = getInsets(WindowInsetsCompat.Type.navigationBars())

fun WindowInsetsCompat.statusBarsInsets(): Insets = getInsets(WindowInsetsCompat.Type.statusBars())
