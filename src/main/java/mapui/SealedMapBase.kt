/*
 * Empty sealed root for map state types, limiting subclasses to this package and module.
 */
package mapui

sealed class SealedMapBase {
}
