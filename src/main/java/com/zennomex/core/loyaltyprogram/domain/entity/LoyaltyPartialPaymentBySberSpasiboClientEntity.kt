package com.zennomex.core.loyaltyprogram.domain.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Специализированная сущность разделённой оплаты для бонусов СберСпасибо на клиенте
 */
@Parcelize
data class LoyaltyPartialPaymentBySberSpasiboClientEntity(
    /** Все необходимые условия для предоставления частичной оплаты выполняются. */
    override val isAvailable: Boolean,

    /** Можно ли редактировать сумму. */
    override val isEditable: Boolean,

    /** Должен ли применяться к заказу по умолчанию. */
    override val isUseByDefault: Boolean,

    /** Сумма скидки в бонусах. */
    override val amount: Int,

    /** Заголовок в шторке оплаты. */
    override val title: String,

    /** Подпись в шторке оплаты. */
    override val subtitle: String?,

    /** Текущий процент оплаты (redeemable). */
    override val percentageTitle: String,

    /** Должны ли учитываться модификаторы при расчетах на UI. */
    override val isShouldUsePaymentsModificators: Boolean,

    /** Модификаторы цены. */
    override val paymentsModificators: List<LoyaltyProgramPaymentModificatorEntity>,
) : LoyaltyPartialPaymentClientEntity(
    isAvailable,
    isEditable,
    isUseByDefault,
    amount,
    title,
    subtitle,
    percentageTitle,
    isShouldUsePaymentsModificators,
    paymentsModificators,
), Parcelable
