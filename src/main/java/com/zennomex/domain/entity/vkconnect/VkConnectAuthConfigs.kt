/*
 * Carries four strings across an Android Parcel so this configuration can travel between
 * components. writeToParcel writes them in declaration order, and the nested Creator reads them
 * back in that same order. Adding or reordering a field therefore means changing both sides
 * together.
 */
package com.zennomex.domain.entity.vkconnect

import android.os.Parcel
import android.os.Parcelable

@Suppress("DataClassTricks") // use parcelable
data class VkConnectAuthConfigs(
    val clientId: String,
    val clientSecret: String,
    val termsOfUsage: String,
    val privacyPolicy: String
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(clientId)
            writeString(clientSecret)
            writeString(termsOfUsage)
            writeString(privacyPolicy)
        }
    }

    companion object {
        /**
         * Exposes CREATOR as a static Java field, which is where the Android framework looks up a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<VkConnectAuthConfigs> {
        override fun createFromParcel(parcel: Parcel): VkConnectAuthConfigs {
            return with(parcel) {
                VkConnectAuthConfigs(
                    clientId = readString(),
                    clientSecret = readString(),
                    termsOfUsage = readString(),
                    privacyPolicy = readString()
                )
            }
        }

        override fun newArray(size: Int) = arrayOfNulls<VkConnectAuthConfigs>(size)
    }
}
