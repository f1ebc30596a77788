/*
 * Splits the notifications published via store into three streams, each read from the shared
 * InAppNotificationStore observe() stream. Every stream first applies isNeedShowAppNotification
 * and then narrows by device state and type. The toast and main-screen streams need the app in the
 * foreground, while the system stream passes items only when the app is in the background or the
 * screen is off. Foreground, screen and time values are read from DeviceUtils as each item passes
 * through the filters.
 */
package app.di

import app.core3.DeviceUtils
import app.di.singletons.InAppNotificationStore
import app.settings.AppPreferences
import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationEntity
import com.zennomex.feature.inappnotifications.domain.entity.SystemAppNotificationData
import io.reactivex.rxjava3.core.Observable

class AppNotificationSourceImpl constructor(
        private val appNotificationRepository: InAppNotificationStore,
        private val appPrefs: AppPreferences,
        private val appCoreUtils: DeviceUtils
) : AppNotificationSource {

    override fun store(appNotification: AppNotificationEntity) {
        appNotificationRepository.publish(appNotification)
    }

    override fun getToastNotifications(): Observable<AppNotificationEntity> {
        return appNotificationRepository.observe()
                .filter { isNeedShowAppNotification(it) }
                .filter { appCoreUtils.isAppInForeground }
                .filter { it.type == AppNotificationEntity.Type.TOAST }
    }

    override fun getSystemNotifications(): Observable<SystemAppNotificationData> {
        return appNotificationRepository.observe()
                .filter { isNeedShowAppNotification(it) }
                .filter { !appCoreUtils.isAppInForeground || !appCoreUtils.isScreenOn }
                .filter { it.systemAppNotificationData != null }
                .map { it.systemAppNotificationData!! }
    }

    override fun getMainScreenNotifications(): Observable<AppNotificationEntity> {
        return appNotificationRepository.observe()
                .filter { isNeedShowAppNotification(it) }
                .filter { appCoreUtils.isAppInForeground }
                .filter { it.type == AppNotificationEntity.Type.MAIN_SCREEN }
    }

    private fun isNeedShowAppNotification(appNotification: AppNotificationEntity): Boolean {
        return when {
            // A notification tied to an order is shown only for the tracked order: orderId 5 with
            // trackingOrderId 7 gives false, while a null orderId makes this branch false through
            // the elvis and falls through.
            appNotification.orderId?.let { appPrefs.trackingOrderId != it } ?: false -> {
                return false
            }
            appNotification.isHoldAppNotification() && appPrefs.isNeedShowHoldOnboarding -> {
                return false
            }
            else -> {
                // Lifetime is tested against DeviceUtils time when the item is emitted, and the
                // TOAST branch also requires the foreground.
                when (appNotification.type) {
                    AppNotificationEntity.Type.MAIN_SCREEN -> {
                        appNotification.lifetime.isExpired(
                            currentTime = appCoreUtils.currentTimeMillis
                        )
                            .not()
                    }
                    AppNotificationEntity.Type.TOAST -> {
                        appNotification.lifetime.isExpired(
                            currentTime = appCoreUtils.currentTimeMillis
                        )
                            .not() && appCoreUtils.isAppInForeground
                    }
                }
            }
        }
    }

}
