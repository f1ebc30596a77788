/*
 * Parcelable value holding a segment's start and sweep angles as floats and two integer colour
 * values.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity.profile

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Segment(
        val startAngle: Float,
        val sweepAngle: Float,
        val colorLight: Int,
        val colorDark: Int
)
    : Parcelable
