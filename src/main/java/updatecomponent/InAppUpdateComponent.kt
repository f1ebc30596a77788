package updatecomponent

import app.core.resources.AppComponent as CoreUtilsApi
import app.inappupdate.InAppUpdateApi
import app.inappupdate.InAppUpdateInteractor
import app.inappupdate.model.AppUpdateRepository
import app.install.AppUpdateDelegate
import app.storage.RequestFactory
import logging.Logger

/**
 * The in-app update component that AppInitializer hands to InAppUpdateApiHolder: Play's update manager
 * (app.install.AppUpdateDelegate) behind app.storage.InAppUpdateManagerImpl, with InAppUpdateInteractor as
 * the prompt's callbacks. One repository serves both members.
 */
interface InAppUpdateComponent : InAppUpdateApi {

    fun interface Factory {
        fun create(coreUtilsApi: CoreUtilsApi, logger: Logger): InAppUpdateComponent
    }

    companion object {
        @JvmStatic
        fun factory(): Factory = Factory { coreUtilsApi, logger ->
            val repository: AppUpdateRepository =
                RequestFactory.newInstance(AppUpdateDelegate(coreUtilsApi.context, logger), logger)
            object : InAppUpdateComponent {
                override val appUpdateInfo: AppUpdateRepository = repository
                override val appUpdateListener = InAppUpdateInteractor(repository)
            }
        }
    }
}
