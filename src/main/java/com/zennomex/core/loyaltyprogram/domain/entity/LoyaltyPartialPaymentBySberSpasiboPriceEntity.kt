package com.zennomex.core.loyaltyprogram.domain.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Специализированная сущность разделённой оплаты для бонусов СберСпасибо в стоимости
 */
@Parcelize
data class LoyaltyPartialPaymentBySberSpasiboPriceEntity(
    /** Все необходимые условия для предоставления частичной оплаты выполняются. */
    override val isAvailable: Boolean,

    /** Можно ли редактировать процент. */
    override val isEditable: Boolean,

    /** Бонус доступен для оплаты текущей заявки. */
    override val isUseBonus: Boolean,

    /** Текущий процент оплаты (redeemable). */
    override val percentage: String,

    /** Количество использованных бонусов. */
    override val usedBonusesCount: Int,

    /** Заголовок в шторке оплаты. */
    override val title: String,

    /** Подпись в шторке оплаты. */
    override val subtitle: String?,

    /** Должны ли учитываться модификаторы при расчетах на UI. */
    override val isShouldUsePaymentsModificators: Boolean,

    /** Модификаторы цены. */
    override val paymentsModificators: List<LoyaltyProgramPaymentModificatorEntity>,
) : LoyaltyPartialPaymentPriceEntity(
    isAvailable,
    isEditable,
    isUseBonus,
    percentage,
    usedBonusesCount,
    title,
    subtitle,
    isShouldUsePaymentsModificators,
    paymentsModificators,
), Parcelable
