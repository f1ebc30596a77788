/*
 * Lists three capture modes, NONE, IMAGE and TIMER, with no attached data.
 */
package capture

enum class CaptureMode {
    NONE,
    IMAGE,
    TIMER,
}
