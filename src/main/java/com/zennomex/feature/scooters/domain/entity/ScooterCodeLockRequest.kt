/*
 * Pairs a requested flag with any LockInstruction subtype, and keeps both parcelable.
 */
package com.zennomex.feature.scooters.domain.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ScooterCodeLockRequest(
  val isRequested: Boolean,
  val scooterInstruction: LockInstruction
) : Parcelable
