/*
 * Sealed, parcelable parent that TruckOrderTimerActive and TruckOrderTimerDisabled extend.
 */
package tgf.core.order.domain.entity.timers

import android.os.Parcelable

sealed class TruckOrderTimerState : Parcelable
