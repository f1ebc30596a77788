/*
 * Lists the six visual forms a marker view can take.
 */
package mapui

enum class MarkerViewState {
    PIN, BLOCK, FOREGROUND_IMAGE, LOADER, SINGLE_TEXT, LARGE_AND_SMALL_TEXT
}
