/*
 * Sealed marker root, so subclasses such as EmptyMarker must sit in this package and module.
 */
package app.marker

sealed class MarkerBase
