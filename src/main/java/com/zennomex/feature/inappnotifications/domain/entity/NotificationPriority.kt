/*
 * Maps a stored integer to a priority level. A null or unmatched value falls back to LOW.
 */
package com.zennomex.feature.inappnotifications.domain.entity

enum class NotificationPriority(val value: Int) {
    LOW(0), MEDIUM(1), HIGH(2);

    companion object {
        val DEFAULT_APP_NOTIFICATION_PRIORITY = LOW

        fun getPriorityByValue(priority: Int?): NotificationPriority {
            return NotificationPriority.values().firstOrNull { it.value == priority }
                ?: DEFAULT_APP_NOTIFICATION_PRIORITY
        }
    }
}
