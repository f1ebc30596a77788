package app.inappupdate

import app.inappupdate.model.AppUpdateRepository
import app.inappupdate.model.UpdateCallbacks

/**
 * Decides when the flexible-update prompt may be offered. onUpdateReady and onUpdateFailed pair up
 * around a shown prompt (it is shown, then accepted); onUpdateDismissed closes the update run, so
 * the prompt is not offered again until the app starts anew.
 */
class InAppUpdateInteractor(
    private val updateRepository: AppUpdateRepository
) : UpdateCallbacks {

    @Volatile
    private var promptShown = false

    @Volatile
    private var runClosed = false

    override fun onUpdateReady() {
        promptShown = true
    }

    override suspend fun checkUpdateState(): Boolean =
        !promptShown && !runClosed && updateRepository.isUpdateAvailable()

    override fun onUpdateFailed() {
        promptShown = false
    }

    override fun onUpdateDismissed() {
        promptShown = false
        runClosed = true
    }
}
