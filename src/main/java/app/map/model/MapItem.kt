/*
 * Common base for map objects, each holding a mutable payload of any type.
 */
package app.map.model

interface MapItem {
    var payload: Any?
}
