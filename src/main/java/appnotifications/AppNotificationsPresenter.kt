/*
 * Presenter that relays notification events. Incoming notification entities are handed to the
 * injected source for storage, a close click is forwarded to the attached view, and attaching a
 * view also marks that view active.
 */
package appnotifications

import android.os.Bundle
import app.core3.SchedulerProvider
import app.di.AppNotificationSource
import app.resids.BasePresenter
import commonelement.CommonElementView
import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationEntity

class AppNotificationsPresenter(
        private val appNotificationInteractor: AppNotificationSource,
        private val appScheduler: SchedulerProvider
) : BasePresenter<CommonElementView>(), AppNotificationsView {

    override fun onCloseClick() {
        // The call is null-safe, so a close click with no view attached does nothing.
        view?.showNotification()
    }

    override fun onNotification(notification: AppNotificationEntity) {
        appNotificationInteractor.store(notification)
    }

    override fun attachView(view: CommonElementView, savedState: Bundle?) {
        super.attachView(view, savedState)
        // This runs after the base attach, so the view is marked active only once the base class
        // has attached it.
        view.setActive(true)
    }
}
