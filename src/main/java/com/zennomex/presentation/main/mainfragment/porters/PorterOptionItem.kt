/*
 * Immutable, parcelable row model for a movers option, carrying its label, selection and enabled
 * flags, movers count and service mode.
 */
package com.zennomex.presentation.main.mainfragment.porters

import android.os.Parcelable
import payments.ServiceMode

@kotlinx.parcelize.Parcelize
data class PorterOptionItem(
    val title: String,
    val subtitle: String?,
    val isSelected: Boolean,
    val isEnabled: Boolean,
    val moversCount: Int,
    val moversType: ServiceMode,
    val extraSubtitle: String?,
) : Parcelable
