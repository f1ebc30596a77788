/*
 * Sealed base for the button states, where the URL state passes visible true and the not-visible
 * state false.
 */
package com.zennomex.presentation.coupon.bscouponinfo

import android.os.Parcelable

sealed class ActionButtonState(open val visible: Boolean) : Parcelable
