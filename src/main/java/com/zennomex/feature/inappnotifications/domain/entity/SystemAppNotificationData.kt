package com.zennomex.feature.inappnotifications.domain.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Данные для показа системного уведомления. */
@Parcelize
data class SystemAppNotificationData(
    val notificationId: Int,
    val title: String,
    val subtitle: String?,
    val deeplink: String?
) : Parcelable
