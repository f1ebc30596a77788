/*
 * Two states that say whether a sheet is opened or closed.
 */
package app.sheet.state

enum class OpenState {
    OPENED,
    CLOSED
}
