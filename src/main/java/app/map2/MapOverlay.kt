/*
 * Marker interface for overlay objects that adds nothing beyond the tag from MapObject2.
 */
package app.map2

interface MapOverlay : MapObject2
