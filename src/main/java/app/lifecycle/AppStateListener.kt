/*
 * Receives foreground and background transitions from the lifecycle observable.
 */
package app.lifecycle

interface AppStateListener {

    fun onForeground()
    fun onBackground()

}
