/*
 * Enumerates three sheet movement directions: up, down to the map, or down to ppl.
 */
package mapui

enum class SheetDirection {
    UP, DOWN_TO_MAP, DOWN_TO_PPL
}
