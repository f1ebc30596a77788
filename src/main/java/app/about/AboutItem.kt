/*
 * Sealed base type for the about entries, so only subclasses in this package and module can extend
 * it.
 */
package app.about

sealed class AboutItem
