/*
 * fromValue returns the first constant whose attrNumericValue equals the input, else UNKNOWN; for
 * example, 5 gives UNKNOWN.
 */
package app.ui.blur

enum class PromoSourceType(val attrNumericValue: Int) {
    REFERRAL(0),
    PROMO_CODE(1),
    PROMO(2),
    UNKNOWN(-1);

    companion object {
        fun fromValue(value: Int): PromoSourceType {
            return values().firstOrNull { value == it.attrNumericValue } ?: UNKNOWN
        }
    }
}
