/*
 * Describes the level bubble: its text plus background and text colours for light and dark themes,
 * given as colour ints, with the view picking one pair by night mode.
 */
package com.zennomex.feature.loyaltyprogram.ui.view.profile.progressionbubbles

import android.os.Parcelable
import androidx.annotation.ColorInt
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProfileProgressBubblesLevelViewItem(
    override val text: String,
    @ColorInt val levelBackgroundColorLight: Int,
    @ColorInt val levelBackgroundColorDark: Int,
    @ColorInt val levelTextColorLight: Int,
    @ColorInt val levelTextColorDark: Int
) : ProgressBubblesViewItem(text), Parcelable
