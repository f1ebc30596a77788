/*
 * Maps integer discount campaign codes to a sealed hierarchy of typed variants, each carrying the
 * code it was built from. Callers turn a raw code into a variant through getByValue in the
 * companion, which compares it against private constants. Any code without a constant becomes
 * UnavailableDiscount, so the mapping never throws. Because the variants are data classes, two
 * instances are equal only when both their class and their id match.
 */
package com.zennomex.feature.calculation.domain.entity

/**
 * Each subclass overrides id, so every variant's id is the integer passed to its constructor.
 * getByValue always passes the matched code itself, so id echoes the raw input.
 */
sealed class DiscountCampaignType(open val id: Int) {
    data class None(override val id: Int) : DiscountCampaignType(id)
    data class Unconditional(override val id: Int) : DiscountCampaignType(id)
    data class Coupon(override val id: Int) : DiscountCampaignType(id)
    data class NewClient(override val id: Int) : DiscountCampaignType(id)
    data class MailCombo(override val id: Int) : DiscountCampaignType(id)
    data class Other(override val id: Int) : DiscountCampaignType(id)
    data class Home(override val id: Int) : DiscountCampaignType(id)
    data class Marketing(override val id: Int) : DiscountCampaignType(id)
    data class TimerExceeded(override val id: Int) : DiscountCampaignType(id)
    data class Sberprime(override val id: Int) : DiscountCampaignType(id)
    data class OutsideCity(override val id: Int) : DiscountCampaignType(id)
    data class Potential(override val id: Int) : DiscountCampaignType(id)
    data class SharedRide(override val id: Int) : DiscountCampaignType(id)
    data class CorpSubsidy(override val id: Int) : DiscountCampaignType(id)
    data class FixPrice(override val id: Int) : DiscountCampaignType(id)
    data class SuperPoi(override val id: Int) : DiscountCampaignType(id)
    data class OrderOptions(override val id: Int) : DiscountCampaignType(id)
    data class Vk(override val id: Int) : DiscountCampaignType(id)
    /**
     * Для значений, которым не соответствует ни один известный тип.
     */
    data class UnavailableDiscount(override val id: Int) : DiscountCampaignType(id)

    companion object {
        /**
         * Example: 11 matches VALUE_SBERPRIME and yields Sberprime(11), while 6 matches no branch
         * and yields UnavailableDiscount(6). Branch order does not change the result here, since
         * all constants are distinct.
         */
        fun getByValue(value: Int): DiscountCampaignType {
            return when (value) {
                VALUE_NONE -> None(value)
                VALUE_UNCONDITIONAL -> Unconditional(value)
                VALUE_COUPON -> Coupon(value)
                VALUE_NEW_CLIENT -> NewClient(value)
                VALUE_MAIL_COMBO -> MailCombo(value)
                VALUE_OTHER -> Other(value)
                VALUE_HOME -> Home(value)
                VALUE_MARKETING -> Marketing(value)
                VALUE_VK -> Vk(value)
                VALUE_TIMER_EXCEEDED -> TimerExceeded(value)
                VALUE_SBERPRIME -> Sberprime(value)
                VALUE_OUTSIDE_CITY -> OutsideCity(value)
                VALUE_POTENTIAL -> Potential(value)
                VALUE_SHARED_RIDE -> SharedRide(value)
                VALUE_FIX_PRICE -> FixPrice(value)
                VALUE_CORP_SUBSIDY -> CorpSubsidy(value)
                VALUE_SUPER_POI -> SuperPoi(value)
                VALUE_ORDER_OPTIONS -> OrderOptions(value)
                else -> UnavailableDiscount(value)
            }
        }

        /**
         * Adding a code requires a new constant, a new subclass and a branch in getByValue.
         * Without the branch, the code keeps mapping to UnavailableDiscount.
         */
        private const val VALUE_NONE = 0
        private const val VALUE_UNCONDITIONAL = 1
        private const val VALUE_COUPON = 2
        private const val VALUE_NEW_CLIENT = 3
        private const val VALUE_MAIL_COMBO = 4
        private const val VALUE_OTHER = 5

        /**
         * Codes 6, 8 and 12 to 16 have no constant and so map to UnavailableDiscount. The same
         * holds for any negative code and any code above 23 other than 58.
         */
        private const val VALUE_HOME = 7
        private const val VALUE_MARKETING = 9
        private const val VALUE_TIMER_EXCEEDED = 10
        private const val VALUE_SBERPRIME = 11
        private const val VALUE_OUTSIDE_CITY = 17
        private const val VALUE_POTENTIAL = 18
        private const val VALUE_SHARED_RIDE = 19
        private const val VALUE_CORP_SUBSIDY = 20
        private const val VALUE_FIX_PRICE = 21
        private const val VALUE_SUPER_POI = 22
        private const val VALUE_ORDER_OPTIONS = 23
        private const val VALUE_VK = 58
    }
}
