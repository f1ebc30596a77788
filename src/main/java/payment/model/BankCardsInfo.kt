/*
 * Pairs a city id with a list of bank card entities; both are fixed at construction.
 */
package payment.model

import tgf.core.payment.domain.entity.BankCardEntity

class BankCardsInfo(
        private val cityId: Int,
        private val cards: List<BankCardEntity>) {

    fun getCards(): List<BankCardEntity> {
        return cards
    }

    fun getCityId(): Int {
        return cityId
    }
}
