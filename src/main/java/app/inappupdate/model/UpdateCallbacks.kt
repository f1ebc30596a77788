/*
 * Callback contract for update readiness, failure, dismissal and a suspending state check.
 */
package app.inappupdate.model

interface UpdateCallbacks {
    fun onUpdateReady()

    suspend fun checkUpdateState(): Boolean

    fun onUpdateFailed()

    fun onUpdateDismissed()
}
