package com.zennomex.domain.entity.promocard

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.entity.ReferralInfoEntity

/**
 * Подробное описание акции
 *
 * @param tag метка категории
 * @param discount текст со скидкой
 * @param shortDescription короткое описание
 * @param endDateText время окончания акции
 * @param headerImageUrl ссылка на картинку для отображения
 * @param actionText текст кнопки с действием
 * @param actionUrl deep link с кнопки с действием
 * @param longDescription полное описание акции
 * @param conditions условия акции
 * @param subscribedActionText текст кнопки с действием, если пользователь подключен к акции
 * @param subscribedActionUrl deep link с кнопки с действием, если пользователь подключен к акции
 * @param subscribedLongDescription полное описание акции, если пользователь подключен к акции
 * @param unsubscribedActionText текст кнопки с действием, если пользователь не подключен к акции
 * @param unsubscribedActionUrl deep link с кнопки с действием, если пользователь не подключен к акции
 * @param unsubscribedLongDescription полное описание акции, если пользователь не подключен к акции
 * @param referralInfoEntity {@link ReferralInfoEntity} информация о реферральной программе
 */
data class PromoCardV2DetailsEntity(
    val tag: String?,
    val discount: String?,
    val shortDescription: String?,
    val endDateText: String?,
    val headerImageUrl: String?,
    val actionText: String?,
    val actionUrl: String?,
    val longDescription: String?,
    val conditions: List<DetailsConditionsEntity>,
    val subscribedActionText: String?,
    val subscribedActionUrl: String?,
    val subscribedLongDescription: String?,
    val unsubscribedActionText: String?,
    val unsubscribedActionUrl: String?,
    val unsubscribedLongDescription: String?,
    val referralInfoEntity: ReferralInfoEntity?,
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The write order must match createFromParcel exactly: eight strings, the conditions block,
     * six strings, then the referral block. Adding a field means inserting it at the same position
     * on both sides.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tag)
        parcel.writeString(discount)
        parcel.writeString(shortDescription)
        parcel.writeString(endDateText)
        parcel.writeString(headerImageUrl)
        parcel.writeString(actionText)
        parcel.writeString(actionUrl)
        parcel.writeString(longDescription)
        // This is a count prefix for the conditions. For example, two conditions write 2 and then
        // three strings per condition, each from DetailsConditionsEntity. Every condition must
        // consume exactly what it wrote, or all later strings shift.
        val sizeConditions = conditions.size
        parcel.writeInt(sizeConditions)
        conditions.forEach {
            it.writeToParcel(parcel, 0)
        }
        // These strings follow the conditions block, so they are only read correctly if the
        // condition count matched the number of entries written.
        parcel.writeString(subscribedActionText)
        parcel.writeString(subscribedActionUrl)
        parcel.writeString(subscribedLongDescription)
        parcel.writeString(unsubscribedActionText)
        parcel.writeString(unsubscribedActionUrl)
        parcel.writeString(unsubscribedLongDescription)
        // A presence marker is needed because the referral info is written inline and can be
        // absent. 1 means an entity follows and 0 means nothing follows.
        if (referralInfoEntity != null) {
            parcel.writeInt(1)
            referralInfoEntity.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PromoCardV2DetailsEntity> =
            object : Parcelable.Creator<PromoCardV2DetailsEntity> {
                override fun createFromParcel(parcel: Parcel): PromoCardV2DetailsEntity {
                    val tag = parcel.readString()
                    val discount = parcel.readString()
                    val shortDescription = parcel.readString()
                    val endDateText = parcel.readString()
                    val headerImageUrl = parcel.readString()
                    val actionText = parcel.readString()
                    val actionUrl = parcel.readString()
                    val longDescription = parcel.readString()
                    // The count is read before the list is allocated and becomes its initial
                    // capacity. A count of 0 yields an empty list, never null.
                    val sizeConditions = parcel.readInt()
                    val conditions = ArrayList<DetailsConditionsEntity>(sizeConditions)
                    for (i in 0 until sizeConditions) {
                        conditions.add(DetailsConditionsEntity.CREATOR.createFromParcel(parcel))
                    }
                    val subscribedActionText = parcel.readString()
                    val subscribedActionUrl = parcel.readString()
                    val subscribedLongDescription = parcel.readString()
                    val unsubscribedActionText = parcel.readString()
                    val unsubscribedActionUrl = parcel.readString()
                    val unsubscribedLongDescription = parcel.readString()
                    // Any nonzero marker is treated as present, matching the 1 written by
                    // writeToParcel. With 0, no further bytes are consumed.
                    val referralInfoEntity = if (parcel.readInt() != 0) {
                        ReferralInfoEntity.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    }
                    return PromoCardV2DetailsEntity(
                        tag = tag,
                        discount = discount,
                        shortDescription = shortDescription,
                        endDateText = endDateText,
                        headerImageUrl = headerImageUrl,
                        actionText = actionText,
                        actionUrl = actionUrl,
                        longDescription = longDescription,
                        conditions = conditions,
                        subscribedActionText = subscribedActionText,
                        subscribedActionUrl = subscribedActionUrl,
                        subscribedLongDescription = subscribedLongDescription,
                        unsubscribedActionText = unsubscribedActionText,
                        unsubscribedActionUrl = unsubscribedActionUrl,
                        unsubscribedLongDescription = unsubscribedLongDescription,
                        referralInfoEntity = referralInfoEntity
                    )
                }

                override fun newArray(size: Int): Array<PromoCardV2DetailsEntity?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
