/*
 * Holds a referral offer: its code, a one-time bonus, an optional bonus for referred clients, and
 * per-client stats of those referred.
 */
package app.promo2

class ReferralPromo(private val ordersCount: Int,
                    private val descriptionText: String,
                    private val referralCode: String,
                    private val oneTimeBonus: Int,
                    private val childPromo: BonusBase?,
                    private val children: List<ClientStats>) {

    fun getChildPromo() = childPromo

    fun getOneTimeBonus() = oneTimeBonus

    fun getReferralCode() = referralCode

    /**
     * Sealed, so a when over it needs only PercentBonus and FixedBonus; both expose their trip
     * count through getTripsCount.
     */
    sealed class BonusBase(private val tripsCount: Int, private val ttlDays: Int) {
        fun getTripsCount() = tripsCount
    }

    /**
     * Here value is an Int, while FixedBonus keeps a Double.
     */
    class PercentBonus(private val value: Int, private val maxPercent: Double, tripsCount: Int, ttlDays: Int)
        : BonusBase(tripsCount, ttlDays) {

        fun getValue() = value

    }

    class FixedBonus(private val value: Double, tripsCount: Int, ttlDays: Int)
        : BonusBase(tripsCount, ttlDays) {

        fun getValue() = value
    }
}
