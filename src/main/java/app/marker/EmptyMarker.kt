/*
 * A singleton MarkerBase subtype with no state, so every use shares one instance.
 */
package app.marker

object EmptyMarker : MarkerBase()
