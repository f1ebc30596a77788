/*
 * Enumerates the menu entries as thirteen constants.
 */
package menu2

enum class MenuItem2 {
    PAYMENT,
    TRIPS,
    FAVORITES,
    FAMILY_ACCOUNT,
    PROFILE,
    BUSINESS_ACCOUNT,
    ZENNOMEX_FOR_BUSINESS,
    BECOME_DRIVER,
    INVITE_DEVELOPER,
    DONATION,
    HELP,
    ABOUT,
    OTHER;
}
