/*
 * Describes one privilege card, with separate image URLs and background colors for light and dark
 * themes, plus its tags.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity.newprofile

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LoyaltyProgramPrivilegeCardEntity(
    val title: String,
    val subtitle: String,
    val imageUrl: String,
    val imageUrlDark: String,
    val backgroundColor: Int,
    val backgroundColorDark: Int,
    val mode: String,
    val tags: List<LoyaltyProgramTagEntity>
) : Parcelable
