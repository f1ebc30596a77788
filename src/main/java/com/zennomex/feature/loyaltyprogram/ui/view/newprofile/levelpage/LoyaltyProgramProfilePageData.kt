/*
 * Describes one loyalty level page: its level, recommendation text and grouped privileges,
 * parcelable along with its nested sections.
 */
package com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LoyaltyProgramProfilePageData(
    val isHomeBody: Boolean,
    val level: String,
    val levelRecommendation: String,
    val privilegeList: List<PrivilegeSection>,
) : Parcelable
