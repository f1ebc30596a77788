/*
 * Six marker display states; the two text states have their own MarkerViewInfo subclasses.
 */
package ui.map

enum class MarkerViewState {
    PIN,
    BLOCK,
    FOREGROUND_IMAGE,
    LOADER,
    SINGLE_TEXT,
    LARGE_AND_SMALL_TEXT
}
