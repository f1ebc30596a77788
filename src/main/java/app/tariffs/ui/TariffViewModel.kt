/*
 * Holds the display state of one tariff entry: title, price texts with their visibility flags,
 * demand level, car image, bonus type and the tariff entity. Equality and hashing cover all
 * eighteen constructor properties and visit them in the same order, with id and the Boolean flags
 * first.
 */
package app.tariffs.ui

import tgf.core.constants.TariffCategory
import tgf.core.repository.common.entity.ThemeImageUrlWrapper
import tgf.core.tariffs.domain.entity.TariffEntity

/**
 * isDisabled and priceOverTariff have defaults, so callers may omit them, but both still take part
 * in equals and hashCode.
 */
data class TariffViewModel(
    val id: Int,
    val category: TariffCategory?,
    val title: String,

    val isPriceLoaderVisible: Boolean,
    val isPriceUnavailableDashVisible: Boolean,
    val totalPrice: String?,
    val isTotalPriceVisible: Boolean,
    val oldPrice:String?,
    val isOldPriceVisible:Boolean,
    val discountBadgeText:String?,
    val isDiscountBadgeVisible:Boolean,
    val demandStatus:TariffLevel?,
    val carImage: ThemeImageUrlWrapper?,

    val isPriceAvailable: Boolean,
    val bonusesType: BonusesType,
    val tariff: TariffEntity,
    val isDisabled: Boolean = false,
    val priceOverTariff: String?=null,
) {

    // Flags are compared before the remaining properties
    override fun equals(other: Any?): Boolean {
        // A null other gives a null javaClass and so returns false; an object of a different class
        // also fails here.
        if (javaClass != other?.javaClass) return false

        other as TariffViewModel

        // A mismatch in id or any flag returns false before the String, enum and entity fields are
        // compared.
        if (id != other.id) return false
        if (isPriceLoaderVisible != other.isPriceLoaderVisible) return false
        if (isPriceUnavailableDashVisible != other.isPriceUnavailableDashVisible) return false
        if (isTotalPriceVisible != other.isTotalPriceVisible) return false
        if (isOldPriceVisible != other.isOldPriceVisible) return false
        if (isDiscountBadgeVisible != other.isDiscountBadgeVisible) return false
        if (isPriceAvailable != other.isPriceAvailable) return false
        if (isDisabled != other.isDisabled) return false
        // Nullable fields are compared with ==, so two nulls are equal, while a null and a value
        // are not.
        if (category != other.category) return false
        if (title != other.title) return false
        if (totalPrice != other.totalPrice) return false
        if (oldPrice != other.oldPrice) return false
        if (discountBadgeText != other.discountBadgeText) return false
        if (demandStatus != other.demandStatus) return false
        if (carImage != other.carImage) return false
        if (bonusesType != other.bonusesType) return false
        if (tariff != other.tariff) return false
        if (priceOverTariff != other.priceOverTariff) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step computes result = 31 * result + the hash of the next property, and Int
        // overflow wraps around. For example, id 2 with isPriceLoaderVisible true gives 31 * 2 +
        // 1231 = 1293.
        var result = id
        result = 31 * result + isPriceLoaderVisible.hashCode()
        result = 31 * result + isPriceUnavailableDashVisible.hashCode()
        result = 31 * result + isTotalPriceVisible.hashCode()
        result = 31 * result + isOldPriceVisible.hashCode()
        result = 31 * result + isDiscountBadgeVisible.hashCode()
        result = 31 * result + isPriceAvailable.hashCode()
        result = 31 * result + isDisabled.hashCode()
        // A null property adds 0, so equal objects with nulls in the same places still hash alike.
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + title.hashCode()
        result = 31 * result + (totalPrice?.hashCode() ?: 0)
        result = 31 * result + (oldPrice?.hashCode() ?: 0)
        result = 31 * result + (discountBadgeText?.hashCode() ?: 0)
        result = 31 * result + (demandStatus?.hashCode() ?: 0)
        result = 31 * result + (carImage?.hashCode() ?: 0)
        result = 31 * result + bonusesType.hashCode()
        result = 31 * result + tariff.hashCode()
        result = 31 * result + (priceOverTariff?.hashCode() ?: 0)
        return result
    }
}
