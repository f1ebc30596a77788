/*
 * Lists the payment kinds a PaymentInfo can have, and parcels a value as its constant name so it
 * can be restored by lookup.
 */
package com.zennomex.api.entities

import android.os.Parcel
import android.os.Parcelable

enum class PaymentType : Parcelable {

	CASH,
	BONUS,
	CREDIT_CARD,
	CORPORATION,
	GOOGLE_PAY,
	APPLE_PAY,
	MTS_MONEY,
	NONE,
	UNKNOWN;


	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(name)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<PaymentType> {

		override fun createFromParcel(source: Parcel): PaymentType {
			// The !! throws on a null string, and valueOf throws if the string matches no
			// constant.
			return PaymentType.valueOf(source.readString()!!)
		}

		override fun newArray(size: Int): Array<PaymentType?> = arrayOfNulls(size)

	}


}
