/*
 * Sealed root for map tile sources; ApiEndpoint and DirectUrl extend it.
 */
package app.city

sealed class MapTiles
