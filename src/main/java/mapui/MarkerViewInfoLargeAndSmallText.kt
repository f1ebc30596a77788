/*
 * Marker info holding two texts, always tagged with LARGE_AND_SMALL_TEXT state.
 */
package mapui

data class MarkerViewInfoLargeAndSmallText(val largeText: String, val smallText: String) :
    MarkerViewInfo(MarkerViewState.LARGE_AND_SMALL_TEXT)
