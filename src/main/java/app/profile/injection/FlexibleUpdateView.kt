/*
 * Callbacks the flexible update presenter uses to start the update flow and close the dialog.
 */
package app.profile.injection

import app.resids.MvpView
import app.update2.AppUpdateRepository
import app.update3.AppUpdateInfo

interface FlexibleUpdateView : MvpView {

    fun startFlexibleUpdate(appUpdateManager: AppUpdateRepository, appUpdateInfo: AppUpdateInfo)

    fun close()
}
