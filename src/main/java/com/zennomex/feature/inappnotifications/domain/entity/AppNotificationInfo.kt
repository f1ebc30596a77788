package com.zennomex.feature.inappnotifications.domain.entity

import com.zennomex.feature.inappnotifications.v2.CmAppNotificationEntity

/** Информация об уведомлении. */
data class AppNotificationInfo(
    val appNotificationEntity: CmAppNotificationEntity,

    val showedTimeAtMillis: Long?
)
