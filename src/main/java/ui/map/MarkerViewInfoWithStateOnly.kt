/*
 * Marker data carrying only a state, which is passed through unchanged as markerViewState.
 */
package ui.map

data class MarkerViewInfoWithStateOnly(
    val state: MarkerViewState
) : MarkerViewInfo(state)
