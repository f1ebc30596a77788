package ui.map

/**
 * Данные для отображения маркера в заданном состоянии
 */
sealed class MarkerViewInfo(val markerViewState: MarkerViewState)
