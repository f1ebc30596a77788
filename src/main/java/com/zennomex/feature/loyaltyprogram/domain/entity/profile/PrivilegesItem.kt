/*
 * Immutable, parcelable value for one privilege entry: its title, optional subtitle, kind,
 * availability, attachment and favourite flag.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity.profile

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PrivilegesItem(
        val title: String,
        val subtitle: String?,
        val type: PrivilegesItemType,
        val isAvailable: Boolean,
        val attachment: Attachment,
        val isFavoriteItem: Boolean
) : Parcelable
