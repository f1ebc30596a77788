/*
 * Sealed parent of the gift kinds that a GiftCardEntity carries as a Parcelable.
 */
package com.zennomex.domain.entity.clientgift

import android.os.Parcelable

sealed class ClientGiftEntity : Parcelable
