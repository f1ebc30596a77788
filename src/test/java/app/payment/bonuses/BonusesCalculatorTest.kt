package app.payment.bonuses

import org.junit.Assert.assertEquals
import org.junit.Test
import payment.model.PaymentMethod
import tgf.core.payment.domain.entity.DynamicBonusesInfo

/** The split of an order's price between bonuses and the main payment. */
class BonusesCalculatorTest {
    @Test
    fun bonusesKeepTheMinimalPrimaryPriceAndTheOperatorPart() {
        // 30 % of 500 = 150, but 400 must stay for the main payment: 100
        val spasibo = DynamicBonusesInfo(PaymentMethod.SBER_SPASIBO, 1000, 0.3f, 400)
        assertEquals(100, BonusesCalculator.calculateBonuses(500, 0, spasibo))
        // no minimum: the ratio, capped by the bonuses the user has
        assertEquals(150, BonusesCalculator.calculateBonuses(500, 0, spasibo.copy(minPrimaryPrice = 0)))
        assertEquals(40, BonusesCalculator.calculateBonuses(500, 0, spasibo.copy(availableCount = 40, minPrimaryPrice = 0)))
        // personal account: the operator's part (450) is never paid by bonuses
        val account = DynamicBonusesInfo(PaymentMethod.PERSONAL_ACCOUNT, 1000, 0.3f, 0)
        assertEquals(50, BonusesCalculator.calculateBonuses(500, 450, account))
    }
}
