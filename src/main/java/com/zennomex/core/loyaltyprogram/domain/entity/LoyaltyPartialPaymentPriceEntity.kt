package com.zennomex.core.loyaltyprogram.domain.entity

import android.os.Parcelable

/**
 * Сущность частичной оплаты бонусами.
 */
sealed class LoyaltyPartialPaymentPriceEntity(
    /** Все необходимые условия для предоставления частичной оплаты выполняются. */
    open val isAvailable: Boolean,

    /** Можно ли редактировать процент. */
    open val isEditable: Boolean,

    /** Бонус доступен для оплаты текущей заявки. */
    open val isUseBonus: Boolean,

    /** Текущий процент оплаты (redeemable). */
    open val percentage: String,

    /** Количество использованных бонусов. */
    open val usedBonusesCount: Int,

    /** Заголовок в шторке оплаты. */
    open val title: String,

    /** Подпись в шторке оплаты. */
    open val subtitle: String?,

    /** Должны ли учитываться модификаторы при расчетах на UI. */
    open val isShouldUsePaymentsModificators: Boolean,

    /** Модификаторы цены. */
    open val paymentsModificators: List<LoyaltyProgramPaymentModificatorEntity>?,
) : Parcelable {

    /**
     * Applied when available and the bonus is used for this order; isEditable plays no part here.
     * Example: isAvailable true, isUseBonus true, isEditable false still gives true.
     */
    val isPartialPaymentApplied: Boolean get() = isAvailable && isUseBonus

}
