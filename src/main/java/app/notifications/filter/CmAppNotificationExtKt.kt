package app.notifications.filter

import app.android.extensions.isOneOf
import com.zennomex.feature.inappnotifications.v2.CmAppNotificationEntity
import notification.AppNotificationEntity

/**
 * Возвращает true, если пуш-уведомление содержит действие на нажатие, соответствующее хотя бы одному
 * значению [actionTypes]
 */
fun AppNotificationEntity.hasAnyActionType(vararg actionTypes: CmAppNotificationEntity.TapAction): Boolean {
    // Any entity that is not a CmAppNotificationEntity has no tap action, so it never matches and
    // the result is false.
    val cmAppNotification = this as? CmAppNotificationEntity
    val tapAction = cmAppNotification?.tapAction
    return if (tapAction != null) tapAction.isOneOf(*actionTypes) else false
}

/**
 * Возвращает true, если пуш-уведомление содержит любое действие на нажатие
 */
fun AppNotificationEntity.hasActionType(): Boolean {
    val cmAppNotification = this as? CmAppNotificationEntity
    return cmAppNotification?.tapAction != null
}

/**
 * Возвращает true, если пуш-уведомление относится к предложению перейти на более выгодный тариф.
 */
fun AppNotificationEntity.isAdvantageousOffer(): Boolean {
    val cmAppNotification = this as? CmAppNotificationEntity
    return if (cmAppNotification != null) {
        // Either condition alone is enough: the advantageous-tariff tap action, or the
        // "unconditional_discount" subtype even without any tap action.
        cmAppNotification.tapAction == CmAppNotificationEntity.TapAction.SELECT_ADVANTAGEOUS_TARIFF ||
                cmAppNotification.subtype == "unconditional_discount"
    } else {
        false
    }
}
