package app.payment.model

import tgf.core.payment.domain.entity.BusinessCardEntity

/**
 * Привязанные к корпоративному аккаунту банковские карты в конкретном городе.
 */
class CityBusinessCards(
    private val cityId: Int,
    val cards: List<BusinessCardEntity>
)
