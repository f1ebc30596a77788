/*
 * Groups privilege cards under one titled heading for a level page.
 */
package com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PrivilegeSection(
    val title: String,
    val cards: List<PrivilegeCard>
) : Parcelable
