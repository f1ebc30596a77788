/*
 * Declares an empty internal singleton object with no members at all.
 */
package app.util

internal object SharedInstanceHolder
