/*
 * Reduces a text Layout to one TextAlignment: each line's paragraph alignment is mapped using that
 * paragraph's direction, and lines that disagree give MIXED.
 */
package com.zennomex.core.ui.view

import android.text.Layout

internal fun Layout.getAlignment(): TextAlignment = resolveAlignment()

private fun Layout.resolveAlignment(): TextAlignment {
    if (lineCount == 0) {
        return TextAlignment.LEFT
    }
    // Example: lines that map to LEFT, LEFT and CENTER become the distinct list [LEFT, CENTER], so
    // the result is MIXED; a single distinct value is returned as it is.
    return (0 until lineCount)
        .mapNotNull { getLineAlignment(it) }
        .distinct()
        .let { if (it.size > 1) TextAlignment.MIXED else it.firstOrNull() }
        ?: TextAlignment.LEFT
}

private fun Layout.getLineAlignment(line: Int): TextAlignment? {
    if (line < 0 || line >= lineCount) {
        return null
    }

    val isLtr = getParagraphDirection(line) == Layout.DIR_LEFT_TO_RIGHT
    val alignment = getParagraphAlignment(line)

    // In right-to-left paragraphs ALIGN_NORMAL maps to RIGHT, while ALIGN_OPPOSITE falls through
    // to the else branch and gives LEFT.
    return when {
        // ALIGN_RIGHT and ALIGN_LEFT are not public constants, so they are matched by name
        alignment.name == "ALIGN_RIGHT" -> TextAlignment.RIGHT
        alignment.name == "ALIGN_LEFT" -> TextAlignment.LEFT
        alignment == Layout.Alignment.ALIGN_CENTER -> TextAlignment.CENTER
        isLtr && alignment == Layout.Alignment.ALIGN_NORMAL -> TextAlignment.LEFT
        isLtr && alignment == Layout.Alignment.ALIGN_OPPOSITE -> TextAlignment.RIGHT
        alignment == Layout.Alignment.ALIGN_NORMAL -> TextAlignment.RIGHT
        else -> TextAlignment.LEFT
    }
}
