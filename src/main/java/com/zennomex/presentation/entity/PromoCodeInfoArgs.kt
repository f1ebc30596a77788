/*
 * Passes a navigation chain and a promo code entity through a Parcel. The chain is written as its
 * enum name, followed by the entity as a nested Parcelable.
 */
package com.zennomex.presentation.entity

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

import app.chat3.ChainType

import tgf.core.promo.domain.entity.PromoCodeEntity

data class PromoCodeInfoArgs(
    val navigationChain: ChainType,
    val promoCode: PromoCodeEntity
) : Parcelable {

    class PromoCodeInfoArgsCreator : Creator<PromoCodeInfoArgs> {
        override fun createFromParcel(parcel: Parcel): PromoCodeInfoArgs {
            // The entity is read with this class's class loader so that its creator can be found.
            // An unknown chain name or a missing entity throws.
            return PromoCodeInfoArgs(
                ChainType.valueOf(parcel.readString()!!),
                parcel.readParcelable<PromoCodeEntity>(PromoCodeInfoArgs::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<PromoCodeInfoArgs?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(navigationChain.name)
        dest.writeParcelable(promoCode, flags)
    }

    companion object {
        @JvmField
        val CREATOR = PromoCodeInfoArgsCreator()
    }
}
