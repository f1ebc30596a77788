package com.zennomex.feature.scooters.domain.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Описание шагов для блокировки замка самоката.
 */
@Parcelize
open class LockInstruction : Parcelable
