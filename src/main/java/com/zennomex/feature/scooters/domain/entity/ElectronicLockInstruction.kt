/*
 * A stateless lock instruction; as a plain class, its instances compare by identity.
 */
package com.zennomex.feature.scooters.domain.entity

import kotlinx.android.parcel.Parcelize

@Parcelize
class ElectronicLockInstruction : LockInstruction()
