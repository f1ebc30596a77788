/*
 * Chooses whether a camera update is applied as ANIMATE or MOVE.
 */
package app.map.model

enum class CameraUpdateType {
    ANIMATE, MOVE
}
