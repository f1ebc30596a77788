/*
 * Tips screen outcome, where a null amount means no tip; it travels in a Bundle under one private
 * key.
 */
package com.zennomex.feature.rating.presentation.mvvm.tips

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import kotlinx.parcelize.Parcelize

@Parcelize
data class TipsResult(
    val tipsAmount: Int? = null
) : Parcelable {
    companion object Factory {
        /**
         * Returns null when the bundle has nothing under the key.
         */
        fun fromBundle(bundle: Bundle): TipsResult? = bundle.getParcelable(RESULT_KEY)
    }

    fun toBundle(): Bundle = bundleOf(RESULT_KEY to this)
}

private const val RESULT_KEY = "tips_result"
