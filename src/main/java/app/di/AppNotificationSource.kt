/*
 * Declares the contract for publishing in-app notifications and reading them back as separate
 * streams for each display channel.
 */
package app.di

import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationEntity
import com.zennomex.feature.inappnotifications.domain.entity.SystemAppNotificationData
import io.reactivex.rxjava3.core.Observable

interface AppNotificationSource {
    fun store(appNotification: AppNotificationEntity)
    /**
     * Yields system payloads rather than whole notification entities.
     */
    fun getSystemNotifications(): Observable<SystemAppNotificationData>
    fun getToastNotifications(): Observable<AppNotificationEntity>
    fun getMainScreenNotifications(): Observable<AppNotificationEntity>
}
