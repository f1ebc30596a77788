/*
 * Marker interface for shape objects that carries only the tag from MapObject2.
 */
package app.map2

interface MapShape : MapObject2
