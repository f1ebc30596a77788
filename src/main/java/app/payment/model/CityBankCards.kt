package app.payment.model

import tgf.core.payment.domain.entity.BankCardEntity

/**
 * Привязанные к личному аккаунту банковские карты в конкретном городе.
 */
class CityBankCards(
    val cityId: Int,
    val cards: List<BankCardEntity>
)
