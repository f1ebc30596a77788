/*
 * An unlock instruction: string resource ids for its texts and two buttons, whether a rent is
 * active, and an optional scooter id.
 */
package com.zennomex.feature.scooters.domain.entity

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ElectronicUnlockInstruction(
    val instructionTitleRes: Int,
    val instructionSubtitleRes: Int,
    val primaryButtonTitleRes: Int,
    val secondaryButtonTitleRes: Int,
    val additionalInfoTextRes: Int,
    val isActiveRent: Boolean,
    val scooterId: String?
) : LockInstruction()
