/*
 * Holds the screen size in pixels and the diagonal in inches, as built by the screen provider.
 */
package display

data class ScreenParameters(val height: Int, val width: Int, val inches: Float)
