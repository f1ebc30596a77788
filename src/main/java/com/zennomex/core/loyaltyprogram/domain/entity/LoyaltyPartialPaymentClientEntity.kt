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
     * Applied only when all three flags hold: available, used by default and editable. A
     * non-editable entity is never reported as applied, even if available and on by default.
     * Because of that, it differs from the price entity's rule, and the two are not
     * interchangeable.
     */
    val isPartialPaymentApplied: Boolean get() = isAvailable && isUseByDefault && isEditable

}
