/*
 * Enum with three camera states: NONE, MOVING_BY_SYSTEM and MOVING_BY_USER.
 */
package ui.map

enum class CameraMoveState {
    NONE,
    MOVING_BY_SYSTEM,
    MOVING_BY_USER
}
