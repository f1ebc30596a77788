/*
 * Contract for publishing in-app notification entities and observing them as an RxJava stream.
 */
package app.di.singletons

import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationEntity
import io.reactivex.rxjava3.core.Observable

interface InAppNotificationStore {

    fun publish(appNotification: AppNotificationEntity)

    fun observe(): Observable<AppNotificationEntity>
}
