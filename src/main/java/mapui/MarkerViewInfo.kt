/*
 * Sealed base pairing each marker view description with an optional MarkerViewState.
 */
package mapui

sealed class MarkerViewInfo(val markerViewState: MarkerViewState?)
