/*
 * Parcelable arguments for the comment screen. Every field has a default, so CommentScreenArgs()
 * is valid.
 */
package com.zennomex.feature.rating.presentation.mvvm.comment

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CommentScreenArgs(
    val hint: String? = null,
    val text: String? = null,
    val supportRequired: Boolean = false
) : Parcelable
