/*
 * A partner record that carries display data, an optional install link and its list of gifts, and
 * that can be passed through an Android Parcel. The two drawable-name helpers build local resource
 * names from techName. A placeholder partner for unopened gifts is marked by a reserved techName,
 * which isDummyPartner checks. writeToParcel and createFromParcel must keep the same field order.
 */
package com.zennomex.domain.entity.clientgift

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt
import com.zennomex.R
import app.core.resources.ResourceProvider

data class PartnerEntity(
    val id: String,
    val name: String,
    val techName: String?,
    val iconUrl: String,
    val logoUrl: String,
    @ColorInt val brandColorInt: Int,
    val installUrlAndroid: String?,
    val gifts: List<ClientGiftEntity>,
    val partnerDescription: String,
    val offerDescription: String
) : Parcelable {

    /**
     * Builds the name by prefixing techName, so techName "shop" gives "ic_partner_shop"; a null or
     * blank techName gives null.
     */
    fun getIconPartnerDrawableName(): String? =
        if (!techName.isNullOrBlank()) PREFIX_ICON_PARTNER_DRAWABLE + techName else null

    fun getLogoDrawableName(): String? =
        if (!techName.isNullOrBlank()) PREFIX_LOGO_DRAWABLE + techName else null

    /**
     * True for the placeholder from getDummyPartnerWithUnopenedGift and for any partner whose
     * techName equals the reserved value.
     */
    fun isDummyPartner(): Boolean {
        return techName == UNOPENED_GIFTS_TECH_NAME
    }

    override fun describeContents(): Int = 0
    /**
     * The gift list is written as its size followed by each gift through writeParcelable, which
     * also records each gift's concrete class.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(name)
            writeString(techName)
            writeString(iconUrl)
            writeString(logoUrl)
            writeInt(brandColorInt)
            writeString(installUrlAndroid)
            writeInt(gifts.size)
            gifts.forEach {
                writeParcelable(it, flags)
            }
            writeString(partnerDescription)
            writeString(offerDescription)
        }
    }

    companion object CREATOR : Parcelable.Creator<PartnerEntity> {
        override fun createFromParcel(parcel: Parcel): PartnerEntity {

            // Non-null properties are read with !!, so a null read from the parcel here throws;
            // techName and the install URL stay nullable.
            val id = parcel.readString()!!
            val name = parcel.readString()!!
            val techName = parcel.readString()
            val iconUrl = parcel.readString()!!
            val logoUrl = parcel.readString()!!
            val brandColorInt = parcel.readInt()
            val android_url = parcel.readString()
            val giftsSize = parcel.readInt()

            // Reads as many gifts as the size written earlier, resolving their classes with
            // PartnerEntity's class loader.
            val gifts = ArrayList<ClientGiftEntity>(giftsSize).apply {
                repeat(giftsSize) {
                    add(parcel.readParcelable<ClientGiftEntity>(PartnerEntity::class.java.classLoader)!!)
                }
            }

            // The two descriptions are read inline as the last arguments, in left-to-right order,
            // so partnerDescription comes before offerDescription as written.
            return PartnerEntity(
                id,
                name,
                techName,
                iconUrl,
                logoUrl,
                brandColorInt,
                android_url,
                gifts,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PartnerEntity?> = arrayOfNulls(size)

        private const val UNOPENED_GIFTS_TECH_NAME = "unopened_gifts"
        private const val PREFIX_ICON_PARTNER_DRAWABLE = "ic_partner_"
        private const val PREFIX_LOGO_DRAWABLE = "ic_logo_"

        /**
         * Empty id, URLs and gifts; the name, color and description come from resources, and
         * techName makes isDummyPartner return true.
         */
        @JvmStatic
        fun getDummyPartnerWithUnopenedGift(resourceUtils: ResourceProvider): PartnerEntity {
            return PartnerEntity(
                id = "",
                name = resourceUtils.getString(R.string.unopened_gift_name),
                techName = UNOPENED_GIFTS_TECH_NAME,
                iconUrl = "",
                logoUrl = "",
                brandColorInt = resourceUtils.getColor(R.color.color_bg_unopened_partner_gift),
                installUrlAndroid = "",
                gifts = arrayListOf(),
                partnerDescription = resourceUtils.getString(R.string.unopened_gift_description),
                offerDescription = ""
            )
        }
    }

}
