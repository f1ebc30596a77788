/*
 * Sealed base with no members; EmptyMapAction is one subclass, so a when over it can be
 * exhaustive.
 */
package ui.map

sealed class MapAction
