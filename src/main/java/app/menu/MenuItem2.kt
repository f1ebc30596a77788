/*
 * Fixed set of menu entry identifiers; each constant's ordinal follows its declared position.
 */
package app.menu

public enum class MenuItem2 {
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
    OTHER
}
