/*
 * Describes one payment modifier by its type, optional id and hint, and whether it is selectable.
 */
package com.zennomex.core.loyaltyprogram.domain.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LoyaltyProgramPaymentModificatorEntity(
    val type: String,
    val id: String?,
    val isSelectable: Boolean,
    val hint: String?
) : Parcelable
