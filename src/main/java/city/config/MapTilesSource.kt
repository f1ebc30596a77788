/*
 * Sealed root of map tile sources, so a when over it, for example with EndpointMapTiles and
 * UrlMapTiles, can be exhaustive.
 */
package city.config

sealed class MapTilesSource
