/*
 * Holds the text for a plain bubble and, when present, the animation info that makes the cashback
 * bubble animate instead of showing that text.
 */
package com.zennomex.feature.loyaltyprogram.ui.view.profile.progressionbubbles

import android.os.Parcelable
import com.zennomex.feature.loyaltyprogram.ui.view.profile.PercentageAnimationViewInfo
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProfileProgressBubblesCommonViewItem(
    override val text: String,
    val percentageAnimationViewInfo: PercentageAnimationViewInfo? = null
) : ProgressBubblesViewItem(text), Parcelable
