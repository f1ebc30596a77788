/*
 * Maps tab numbers to coupon pages: 0 and 1 each match a page, and any other number gives
 * PAGE_UNKNOWN.
 */
package app.coupon.di

enum class CouponPage(val numericValue: Int) {
    PAGE_UNKNOWN(-1),
    PAGE_PROMOCODE(0),
    PAGE_PROMOTIONS(1);

    companion object {
        fun fromTabNumber(tabNumber: Int): CouponPage {
            return values().find { tabNumber == it.numericValue } ?: PAGE_UNKNOWN
        }
    }
}
