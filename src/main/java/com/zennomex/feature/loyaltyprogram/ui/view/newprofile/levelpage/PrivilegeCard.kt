/*
 * Describes a single privilege card for display, with an optional action button that has no text
 * by default.
 */
package com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import app.loyalty.CashbackType
import tgf.core.repository.common.entity.ImageUrlWrapper

/**
 * The progress flag is the only var, so it can be toggled on an existing card; data-class equality
 * still compares it.
 */
@Parcelize
data class PrivilegeCard(
    val type: CashbackType,
    val title: String,
    val subtitle: String,
    val backgroundColor: Int,
    val image: ImageUrlWrapper?,
    val tags: List<String>,
    val showActionButton: Boolean = false,
    val actionButtonText: String? = null,
    var actionButtonProgressVisible: Boolean = false
) : Parcelable
