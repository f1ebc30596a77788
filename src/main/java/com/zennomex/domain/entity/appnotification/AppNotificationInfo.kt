/*
 * Pairs a notification with an optional showing time in milliseconds.
 */
package com.zennomex.domain.entity.appnotification

data class AppNotificationInfo(
    val appNotificationEntity: AppNotificationEntity,
    val showedTimeAtMillis: Long?
)
