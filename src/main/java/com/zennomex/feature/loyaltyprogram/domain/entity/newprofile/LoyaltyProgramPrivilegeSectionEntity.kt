/*
 * Groups privilege cards under a title; a loyalty level holds a list of these sections.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity.newprofile

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LoyaltyProgramPrivilegeSectionEntity(
    val title: String,
    val items: List<LoyaltyProgramPrivilegeCardEntity>
) : Parcelable
