package com.zennomex.presentation.comment

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Модель результата экрана комментариев
 */
@Parcelize
data class CommentScreenResult(
    val text: String?,
    val supportRequired: Boolean,
) : Parcelable
