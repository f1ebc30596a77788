package com.zennomex.feature.loyaltyprogram.domain.entity

import app.res.R

/**
 * Иконка (плашка) для части суммы с баллами спасибо
 */
object SberSpasiboPartialPaymentBubbleIcon : PartialPaymentBubbleIcon(
    R.drawable.ic_partial_payment_bubble_spasibo_sber,
    null,
    null
)
