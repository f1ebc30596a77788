/*
 * Carries an onboarding type, its page items and an optional skippable flag, which the activity
 * reads to choose a fragment. The parcel layout is the type name, then the item count, then each
 * item in OnboardingItem's own format, then a presence int and, if present, a value int for
 * skippable. createFromParcel must read these in exactly the written order.
 */
package com.zennomex.presentation.onboarding

import android.os.Parcel
import android.os.Parcelable
import app.onboarding4.OnboardingType

public data class OnboardingArgs(
    val onboardingType: OnboardingType,
    val items: List<OnboardingItem>,
    val skippable: Boolean?
) : Parcelable {

    fun isSingleItem(): Boolean = items.size == 1

    /**
     * With more than one item and skippable null, neither multi-item check matches.
     */
    fun isMultiItemNotSkippable() = items.size > 1 && skippable == false

    fun isMultiItemSkippable() = items.size > 1 && skippable == true

    /**
     * Throws IndexOutOfBoundsException on an empty list.
     */
    fun getFirstItem(): OnboardingItem = items[0]

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(onboardingType.name)
        dest.writeInt(items.size)
        items.forEach { item -> item.writeToParcel(dest, flags) }
        // A nullable Boolean becomes a marker plus a value: null writes 0, true writes 1,1 and
        // false writes 1,0.
        if (skippable == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (skippable) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<OnboardingArgs> {
        override fun createFromParcel(parcel: Parcel): OnboardingArgs {
            // An unknown name makes valueOf throw, and a null string fails on !!.
            val onboardingType = OnboardingType.valueOf(parcel.readString()!!)
            val items: MutableList<OnboardingItem> = mutableListOf()
            val itemsSize: Int = parcel.readInt()
            // The count written before the items decides how many times the item creator consumes
            // its fields.
            for (i in 0 until itemsSize) {
                items.add(OnboardingItem.CREATOR.createFromParcel(parcel))
            }

            val skippableNotNullOrNull: Int = parcel.readInt()
            return if (skippableNotNullOrNull == 0) {
                OnboardingArgs(onboardingType, items, null)
            } else {
                val isSkippable: Int = parcel.readInt()
                OnboardingArgs(onboardingType, items, isSkippable != 0)
            }
        }

        override fun newArray(size: Int): Array<OnboardingArgs?> = arrayOfNulls(size)
    }
}
