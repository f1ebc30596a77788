package inappupdate

import app.core.mvp.MessageDisplay
import appupdate.AppUpdateInfo
import app.inappupdate.model.AppUpdateRepository

/** View интерфейс для [FlexibleUpdatePresenter] */
interface FlexibleUpdateView : MessageDisplay {

    /** Показать обновление приложения */
    fun showUpdate(appUpdateManager: AppUpdateRepository, appUpdateInfo: AppUpdateInfo)

    /** Закрыть экран обновления приложения */
    fun close()
}
