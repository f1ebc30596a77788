/*
 * Enumerates three camera move sources: none, system-driven or user-driven.
 */
package mapui

enum class CameraMoveSource {
    NONE,
    MOVING_BY_SYSTEM,
    MOVING_BY_USER
}
