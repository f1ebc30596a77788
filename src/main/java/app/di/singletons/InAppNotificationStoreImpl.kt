/*
 * Implements the store by pushing each published entity into one relay and handing that relay's
 * stream to observers.
 */
package app.di.singletons

import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationEntity
import io.reactivex.rxjava3.core.Observable
import relay.EventRelay

class InAppNotificationStoreImpl : InAppNotificationStore {

    private val subject = EventRelay.create<AppNotificationEntity>()

    override fun publish(appNotification: AppNotificationEntity) {
        subject.publish(appNotification)
    }

    override fun observe(): Observable<AppNotificationEntity> {
        // Consecutive equal entities are dropped, so publishing the same notification twice in a
        // row reaches observers once.
        return subject.observe().distinctUntilChanged()
    }
}
