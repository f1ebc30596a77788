/*
 * Marks whether a camera command is applied as an animation or a move; MapCameraUpdateInfo pairs
 * it with a command.
 */
package app.map2

enum class CameraUpdateType {
    ANIMATE,
    MOVE,
}
