/*
 * Names the three sheet height modes, from content-sized to full screen.
 */
package ui.sheet

enum class SheetHeight {
    WRAP_CONTENT, DOUBLE_ANCHOR, FULL_SCREEN
}
