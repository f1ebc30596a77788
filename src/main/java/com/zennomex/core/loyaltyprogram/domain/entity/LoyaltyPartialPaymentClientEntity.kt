package com.zennomex.core.loyaltyprogram.domain.entity

import android.os.Parcelable

/**
 * Сущность частичной оплаты бонусами.
 */
sealed class LoyaltyPartialPaymentClientEntity(
    /** Все необходимые условия для предоставления частичной оплаты выполняются. */
    open val isAvailable: Boolean,

    /** Можно ли редактировать процент. */
    open val isEditable: Boolean,

    /** Должен ли применяться к заказу по умолчанию. */
    open val isUseByDefault: Boolean,

    /** Сумма скидки в бонусах. */
    open val amount: Int,

    /** Заголовок в шторке оплаты. */
    open val title: String,

    /** Подпись в шторке оплаты. */
    open val subtitle: String?,

    /** Текущий процент оплаты (redeemable). */
    open val percentageTitle: String,

    /** Должны ли учитываться модификаторы при расчетах на UI. */
    open val isShouldUsePaymentsModificators: Boolean,

    /** Модификаторы цены. */
    open val paymentsModificators: List<LoyaltyProgramPaymentModificatorEntity>?,
) : Parcelable {

    /**
     * Applied when both flags hold: available and used by default. Editability does not
     * affect whether the partial payment is applied, which matches the price entity's rule.
     */
    val isPartialPaymentApplied: Boolean get() = isAvailable && isUseByDefault

}
