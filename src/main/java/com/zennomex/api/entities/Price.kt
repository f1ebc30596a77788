/*
 * Holds one price entry parsed by Gson from JSON, with nested discount, tariff, modifier, promo
 * code, loyalty program and partial payment objects. Each property is bound to its JSON key by
 * @SerializedName and marked @Expose, so Gson still reads and writes it when configured to skip
 * fields without that annotation. Every property is nullable, so callers must handle any key that
 * the JSON leaves out or sets to null. The class holds no logic; its meaning comes from the code
 * that reads it.
 */
package com.zennomex.api.entities

import com.zennomex.api.entities.coupon.ShortPromoCodeDto
import com.zennomex.core.loyaltyprogram.api.entity.LoyaltyProgramPriceDto
import com.zennomex.core.loyaltyprogram.api.entity.PartialPaymentBySberSpasiboPriceDto
import com.zennomex.feature.calculation.data.network.dto.SummaryDiscountDto
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Price(
    @Expose
    @SerializedName("collected_bonuses")
    val collectedBonuses: Int?,
    @Expose
    @SerializedName("label")
    val label: String?,
    @Expose
    @SerializedName("short_label")
    val shortLabel: String?,
    @Expose
    @SerializedName("price")
    val price: Int?,
    @Expose
    @SerializedName("total_price")
    val totalPrice: Int?,
    @Expose
    @SerializedName("id_tariff")
    val tariffId: String?,
    @Expose
    @SerializedName("id_tariff_group")
    val tariffGroupId: Int?,
    @Expose
    @SerializedName("instant_discount_toast")
    val instantDiscountToast: Int?,
    @Expose
    @SerializedName("fixed_price")
    val isFixedPrice: Boolean?,
    @Expose
    @SerializedName("has_discount")
    val hasDiscount: Boolean?,
    @Expose
    @SerializedName("discount")
    val discount: SummaryDiscountDto?,
    @Expose
    @SerializedName("appliedDiscounts")
    val discounts: List<DiscountDto>?,
    @Expose
    @SerializedName("tariff_info")
    val tariffInfo: TariffInfo?,
    @Expose
    @SerializedName("coefficient")
    val coefficient: Float?,
    @Expose
    @SerializedName("new_user_discount")
    val newUserDiscount: Boolean?,
    @Expose
    @SerializedName("show_coefficient_lightning")
    val isShowHighDemand: Boolean?,
    @Expose
    @SerializedName("is_price_available")
    val isPriceAvailable: Boolean?,
    @Expose
    @SerializedName("is_options_valid")
    val isOptionsValid: Boolean?,
    @Expose
    @SerializedName("is_time_valid")
    val isDateValid: Boolean?,
    @Expose
    @SerializedName("price_modificators")
    val priceModificators: List<PriceModificatorDto>?,
    @Expose
    @SerializedName("coupons")
    val shortPromoCodes: List<ShortPromoCodeDto>?,
    @Expose
    @SerializedName("has_cars")
    val tariffHasCars: Int?,
    @Expose
    @SerializedName("min_price")
    val minPrice: Int?,
    @Expose
    @SerializedName("loyalty_program")
    val loyaltyProgram: LoyaltyProgramPriceDto?,
    @Expose
    @SerializedName("partial_payment_by_sberbank_spasibo")
    val partialPaymentBySberSpasibo: PartialPaymentBySberSpasiboPriceDto?
)
