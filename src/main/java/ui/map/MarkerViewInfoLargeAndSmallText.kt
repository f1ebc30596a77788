/*
 * Marker data carrying two texts, always tied to the LARGE_AND_SMALL_TEXT state.
 */
package ui.map

data class MarkerViewInfoLargeAndSmallText(
    val largeText: String,
    val smallText: String
) : MarkerViewInfo(MarkerViewState.LARGE_AND_SMALL_TEXT)
