/*
 * Sealed root of the order waiting states, all parcelable.
 */
package tgf.core.order.domain.entity.active

import android.os.Parcelable

sealed class OrderWaitingState : Parcelable
