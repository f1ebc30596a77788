/*
 * Bundles an AppUpdateRepository and UpdateCallbacks into one dependency, stored and served by
 * InAppUpdateApiHolder.
 */
package app.inappupdate

import app.inappupdate.model.AppUpdateRepository
import app.inappupdate.model.UpdateCallbacks

interface InAppUpdateApi {
    val appUpdateInfo: AppUpdateRepository
    val appUpdateListener: UpdateCallbacks
}
