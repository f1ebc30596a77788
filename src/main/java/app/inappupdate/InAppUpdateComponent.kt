/*
 * Gives callers the in-app update controller and the update repository.
 */
package app.inappupdate

import app.update2.AppUpdateController
import app.update2.AppUpdateRepository

interface InAppUpdateComponent {
    fun getUpdateManager(): AppUpdateController
    fun getUpdateApi(): AppUpdateRepository
}
