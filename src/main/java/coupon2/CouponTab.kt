/*
 * Maps a numeric tab position to a coupon tab. Any number not listed, such as 5, gives
 * PAGE_UNKNOWN.
 */
package coupon2

enum class CouponTab(val numericValue: Int) {
    PAGE_UNKNOWN(-1),
    PAGE_PROMOCODE(0),
    PAGE_PROMOTIONS(1);

    companion object {

        fun fromNumericValue(tabNumber: Int): CouponTab {
            val tab = values().find { tabNumber == it.numericValue }
            return tab ?: PAGE_UNKNOWN
        }
    }
}
