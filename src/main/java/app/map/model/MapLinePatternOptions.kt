package app.map.model

/**
 * Dash and gap lengths of the pattern used for rendering a line.
 */
data class MapLinePatternOptions(val dashLength: Float, val gapLength: Float)
