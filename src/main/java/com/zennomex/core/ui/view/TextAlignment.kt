/*
 * Alignment kinds TrimmedTextView reads; MIXED makes it draw unshifted.
 */
package com.zennomex.core.ui.view

internal enum class TextAlignment {
    LEFT, CENTER, RIGHT, MIXED
}
