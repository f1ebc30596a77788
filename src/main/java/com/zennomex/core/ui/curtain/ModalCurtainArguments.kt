/*
 * Parcelable arguments with one flag, withContentTopPadding, which defaults to true.
 */
package com.zennomex.core.ui.curtain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class ModalCurtainArguments(
    val withContentTopPadding: Boolean = true
) : Parcelable
