package com.zennomex.core.address.domain.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Start and end offsets of one highlighted span in a title.
 */
@Parcelize
data class HighlightRange(val start: Int, val end: Int) : Parcelable {
    /** Both ends count: the range 2..4 holds 2, 3 and 4. */
    fun contains(index: Int): Boolean = index in start..end
}
