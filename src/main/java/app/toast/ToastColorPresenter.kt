/*
 * Presenter holding a color parser, with error logging supplied through its ErrorLoggerHolder
 * base.
 */
package app.toast

import app.errorlogging.ErrorLogger
import app.errorlogging.ErrorLoggerHolder
import app.core3.ColorParser
import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationEntity

class ToastColorPresenter(
    private val colorUtils: ColorParser,
    errorLogger: ErrorLogger,
) : ErrorLoggerHolder(errorLogger) {

    companion object {
        /**
         * This is pinned to the TOAST notification type.
         */
        private val toastType = AppNotificationEntity.Type.TOAST
    }
}
