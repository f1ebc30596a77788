/*
 * Pairs a notification entity with the time it was shown, in milliseconds or null, and compares by
 * value. Two instances are equal only when both the entity and the time are equal. hashCode
 * combines the same two fields, with a null time counting as 0, so it stays consistent with
 * equals.
 */
package notification

class ShownNotificationInfo(
    val appNotificationEntity: AppNotificationEntity,
    val showedTimeAtMillis: Long?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShownNotificationInfo) return false

        if (appNotificationEntity != other.appNotificationEntity) return false
        if (showedTimeAtMillis != other.showedTimeAtMillis) return false

        return true
    }

    override fun hashCode(): Int {
        var result = appNotificationEntity.hashCode()
        result = 31 * result + (showedTimeAtMillis?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AppNotificationInfo(appNotificationEntity=$appNotificationEntity, showedTimeAtMillis=$showedTimeAtMillis)"
    }

}
