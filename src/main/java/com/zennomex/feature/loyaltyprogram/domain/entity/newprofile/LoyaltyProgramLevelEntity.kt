/*
 * Describes one loyalty level: display texts, level number and id, progress and its privilege
 * sections.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity.newprofile

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel code, so every nested section type must be Parcelable too.
 */
@Parcelize
data class LoyaltyProgramLevelEntity(
    val iconUrl: String,
    val title: String,
    val description: String,
    val levelNum: Int,
    val levelId: Int,
    val levelProgress: Double,
    val sectionLoyaltyPrograms: List<LoyaltyProgramPrivilegeSectionEntity>
) : Parcelable
