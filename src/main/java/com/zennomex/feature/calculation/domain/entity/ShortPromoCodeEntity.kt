/*
 * Holds a promo code with its short and long descriptions and a popup-visibility flag, and carries
 * it across an Android Parcel. writeToParcel writes the three strings and then the flag as an int,
 * and Creator.createFromParcel reads them back in that same order, so the two must change
 * together. Codes are classified by case-insensitive comparison with the companion constants, and
 * fromScooterDiscount builds an instance from a scooter discount.
 */
package com.zennomex.feature.calculation.domain.entity

import android.os.Parcel
import android.os.Parcelable

import com.zennomex.feature.scooters.domain.entity.discounts.ScooterDiscount

/**
 * Краткая информация о промокоде.
 */
open class ShortPromoCodeEntity(
        // Сам текст промокода.
        open val promoCode: String,
        // Краткое описание промокода.
        open val shortDescription: String,
        // Длинное описание промокода.
        open val longDescription: String,
        // Флаг видимости промокода в попапе.
        open val isVisibleForPopup: Boolean
) : Parcelable {

    /**
     * @return true, если промокод комбо.
     */
    fun isCombo() = promoCode.equals(COMBO_PROMO_CODE, true)

    /**
     * @return true, если это промокод на подписку сбер прайм.
     */
    fun isSberprime() = promoCode.equals(SBERPRIME_PROMO_CODE, true) ||
            promoCode.equals(SBERPRIME_PROMO_CODE_RUS, true)

    /**
     * @return true, если промокод является промокодом на подписку
     */
    fun isSubscription() = isCombo() || isSberprime()

    /**
     * Reads the fields in the order writeToParcel wrote them; each !! throws NullPointerException
     * if a string slot holds null, and any nonzero int becomes true.
     */
    class Creator : Parcelable.Creator<ShortPromoCodeEntity> {
        override fun createFromParcel(parcel: Parcel): ShortPromoCodeEntity {
            return ShortPromoCodeEntity(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ShortPromoCodeEntity?> =
                arrayOfNulls(size)
    }

    companion object {
        const val COMBO_PROMO_CODE = "combo"
        const val SBERPRIME_PROMO_CODE = "sberprime"
        const val SBERPRIME_PROMO_CODE_RUS = "сберпрайм"
        const val DISCOUNT_OUT_CITY_PROMO_CODE = "Загород"

        @JvmField
        val CREATOR: Parcelable.Creator<ShortPromoCodeEntity> = Creator()

        /**
         * The discount name becomes promoCode, so isCombo, isSberprime and isSubscription then
         * test that name.
         */
        fun fromScooterDiscount(scooterDiscount: ScooterDiscount): ShortPromoCodeEntity =
                ShortPromoCodeEntity(
                        promoCode = scooterDiscount.name,
                        shortDescription = scooterDiscount.description.shortDescription,
                        longDescription = scooterDiscount.description.longDescription,
                        isVisibleForPopup = scooterDiscount.needShow
                )

    }

    /**
     * Requires the exact same runtime class, so an instance of a subclass is never equal to a
     * base-class instance even when all four fields match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ShortPromoCodeEntity

        if (promoCode != other.promoCode) return false
        if (shortDescription != other.shortDescription) return false
        if (longDescription != other.longDescription) return false
        if (isVisibleForPopup != other.isVisibleForPopup) return false

        return true
    }

    override fun hashCode(): Int {
        var result = promoCode.hashCode()
        result = 31 * result + shortDescription.hashCode()
        result = 31 * result + longDescription.hashCode()
        result = 31 * result + isVisibleForPopup.hashCode()
        return result
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(promoCode)
        writeString(shortDescription)
        writeString(longDescription)
        // Stores the flag as 1 or 0; createFromParcel tests it against 0 to restore the Boolean.
        writeInt(if (isVisibleForPopup) 1 else 0)
    }
}
