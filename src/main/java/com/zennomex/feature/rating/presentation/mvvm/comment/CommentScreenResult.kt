/*
 * Parcelable result carrying the comment, which may be null, and the support-required flag.
 */
package com.zennomex.feature.rating.presentation.mvvm.comment

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CommentScreenResult(
    val text: String?,
    val supportRequired: Boolean
) : Parcelable
