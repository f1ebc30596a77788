package com.zennomex.core.address.domain.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Start and end offsets of one highlighted span in a title.
 */
@Parcelize
data class HighlightRange(val start: Int, val end: Int) : Parcelable
