package com.zennomex.feature.loyaltyprogram.domain.entity

import app.core3.AuctionSetting

/**
 * Состояние оплаты частичной суммы баллами "выкл"
 */
data class PartialPaymentTypeOffItem(
    override val id: String,
    override val title: String,
    override val isSelected: Boolean
) : PartialPaymentTypeItem(id, title, true, isSelected, AuctionSetting.OFF_PRIMARY, AuctionSetting.OFF_SECONDARY)
