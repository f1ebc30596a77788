/*
 * Three named chain kinds, with no data or behavior of their own.
 */
package app.chat3

enum class ChainType {

    MAIN_CHAIN,

    PROMO_CODE_DEEPLINK_CHAIN,

    TARIFF_DETAILS_CHAIN,

}
