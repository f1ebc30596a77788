/*
 * Common base for map objects; its mutable tag lets callers attach any data to an object.
 */
package app.map2

interface MapObject2 {
    var tag: Any?
}
