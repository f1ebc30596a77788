/*
 * Holds a city id and a list of business card entities, both fixed at construction.
 */
package payment.model

import tgf.core.payment.domain.entity.BusinessCardEntity

class BusinessCardsInfo(
        private val cityId: Int,
        private val cards: List<BusinessCardEntity>
) {

    fun getCards(): List<BusinessCardEntity> {
        return cards
    }
}
