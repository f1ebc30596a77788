/*
 * Treats only 1 as visible, which matches booleanToInt(true).
 */
package app.core.resources

fun Int.isVisible() = this == 1
