/*
 * Contract for app updates: a suspend availability check, paired register and unregister calls,
 * and a completion notice.
 */
package app.update2

interface AppUpdateController {

    suspend fun isUpdateAvailable(): Boolean

    fun register()

    fun unregister()

    fun onUpdateCompleted()
}
