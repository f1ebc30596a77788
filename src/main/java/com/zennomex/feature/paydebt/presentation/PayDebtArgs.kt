/*
 * Parcelable screen arguments for paying a debt; debt may be null, unlike totalCost.
 */
package com.zennomex.feature.paydebt.presentation

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PayDebtArgs(val orderId: String, val totalCost: Int, val debt: Int?, val payDeptFrom: PayDeptFrom): Parcelable
