/*
 * Holds the main button's entire display state as one immutable value that can be written to a
 * Parcel.
 */
package com.zennomex.feature.tariffs.presentation.view.mainbutton

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import app.mainscreen2.ApplyButtonGrayReason

/**
 * Parcelize generates the Parcelable code from the constructor properties, so each property type,
 * including ApplyButtonGrayReason and MainButtonColor, must itself be parcelable.
 */
@Parcelize
data class OrderTariffsMainButtonViewModel(
    val title: String?,
    val subtitle: String?,
    val isEnabled: Boolean,
    val isLoading: Boolean,
    val isGooglePayIconVisible: Boolean,
    val isScheduleOrderButtonVisible: Boolean,
    val backgroundDrawable: Int,
    val scheduleOrderButtonDividerDrawable: Int,
    val inactiveMainButtonReason: ApplyButtonGrayReason?,
    val defaultTitleColor: MainButtonColor
) : Parcelable
