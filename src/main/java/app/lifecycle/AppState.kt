/*
 * Two app-wide visibility states used by the lifecycle observable.
 */
package app.lifecycle

enum class AppState {

    FOREGROUND,
    BACKGROUND

}
