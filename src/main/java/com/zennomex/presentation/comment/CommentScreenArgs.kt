package com.zennomex.presentation.comment

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Аргументы для экрана комментариев
 */
@Parcelize
data class CommentScreenArgs(
    val hint: String?,
    val text: String?,
    val supportRequired: Boolean,
) : Parcelable
