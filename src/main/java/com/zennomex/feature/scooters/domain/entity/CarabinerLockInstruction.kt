/*
 * A lock instruction given as string resource ids, plus whether the rent has finished.
 */
package com.zennomex.feature.scooters.domain.entity

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CarabinerLockInstruction(
  val instructionTitleRes: Int,
  val buttonTitleRes: Int,
  val isRentFinished: Boolean
) : LockInstruction()
