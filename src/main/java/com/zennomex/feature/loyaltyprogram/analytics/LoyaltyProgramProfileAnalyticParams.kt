/*
 * Carries nullable loyalty-level analytics values across Android parcels, with value-based
 * equality and a readable string form. writeToParcel and ParcelCreator.createFromParcel must keep
 * the same field order and null scheme. Each nullable Int is written as a 0/1 presence flag,
 * followed by its value only when present. The name uses the parcel's own nullable string
 * encoding.
 */
package com.zennomex.feature.loyaltyprogram.analytics

import android.os.Parcel
import android.os.Parcelable

class LoyaltyProgramProfileAnalyticParams(
    private val messageId: Int?,
    private val nextLevelId: Int?,
    private val nextLevelName: String?,
    private val nextLevelPercentage: Int?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is LoyaltyProgramProfileAnalyticParams) {
            return false
        }
        if (messageId != other.messageId) {
            return false
        }
        if (nextLevelId != other.nextLevelId) {
            return false
        }
        if (nextLevelName != other.nextLevelName) {
            return false
        }
        if (nextLevelPercentage != other.nextLevelPercentage) {
            return false
        }
        return true
    }

    /**
     * Folds the fields in declaration order with multiplier 31, and a null field adds 0; e.g.
     * messageId 2 with the rest null gives 2*31*31*31 = 59582.
     */
    override fun hashCode(): Int {
        var result = messageId?.hashCode() ?: 0
        result = result * 31 + (nextLevelId?.hashCode() ?: 0)
        result = result * 31 + (nextLevelName?.hashCode() ?: 0)
        result = result * 31 + (nextLevelPercentage?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LoyaltyProgramProfileAnalyticParams(messageId=$messageId, nextLevelId=$nextLevelId, " +
            "nextLevelName=$nextLevelName, nextLevelPercentage=$nextLevelPercentage)"
    }

    /**
     * Order must match createFromParcel: messageId 7 writes 1 then 7, while null writes only 0, so
     * no value slot follows it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (messageId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(messageId)
        }
        if (nextLevelId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(nextLevelId)
        }
        dest.writeString(nextLevelName)
        if (nextLevelPercentage == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(nextLevelPercentage)
        }
    }

    class ParcelCreator : Parcelable.Creator<LoyaltyProgramProfileAnalyticParams> {
        /**
         * Kotlin evaluates arguments left to right, so reads follow the write order; a flag of 0
         * skips the value read and yields null, and any other flag reads the next Int.
         */
        override fun createFromParcel(parcel: Parcel): LoyaltyProgramProfileAnalyticParams {
            return LoyaltyProgramProfileAnalyticParams(
                parcel.readInt().takeIf { it != 0 }?.run { parcel.readInt() },
                parcel.readInt().takeIf { it != 0 }?.run { parcel.readInt() },
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.run { parcel.readInt() }
            )
        }

        override fun newArray(size: Int): Array<LoyaltyProgramProfileAnalyticParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoyaltyProgramProfileAnalyticParams> = ParcelCreator()
    }
}
