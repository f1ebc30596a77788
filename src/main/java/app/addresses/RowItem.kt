/*
 * Sealed base for row items, so every subclass sits in this package.
 */
package app.addresses

sealed class RowItem
