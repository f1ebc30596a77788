/*
 * Sends favorite-address analytics events to Logger. Each event has a fixed name and a details
 * string made from a HashMap. The two private helpers turn address types and open sources into
 * lowercase labels before they go into the map. Dialog type and action strings go in unchanged.
 * Because details is the map's toString(), the key order in the text follows HashMap iteration,
 * not the order the pairs are written.
 */
package app.core.di

import com.zennomex.feature.address.favorites.analytics.FavoriteAddressOpenType
import app.places.AddressType as FavoriteAddressType
import logging.Logger

class FavoriteAddressAnalytics(
    private val logger: Logger
) {
    /**
     * There is no else branch, so this when must cover every FavoriteAddressOpenType value or the
     * code will not compile.
     */
    private fun openTypeName(openType: FavoriteAddressOpenType): String = when (openType) {
        FavoriteAddressOpenType.MENU -> "menu"
        FavoriteAddressOpenType.FAVORITE_MENU -> "favorite_menu"
        FavoriteAddressOpenType.SUGGESTIONS -> "suggestions"
        FavoriteAddressOpenType.LOCATION_CATALOG -> "location_catalog"
        FavoriteAddressOpenType.ONBOARDING -> "onboarding"
        FavoriteAddressOpenType.DEEPLINK -> "deeplink"
    }

    /**
     * JOB is labelled "work", not "job". Any address type other than HOME and JOB becomes "other".
     */
    private fun addressTypeName(favoriteAddressType: FavoriteAddressType): String = when (favoriteAddressType) {
        FavoriteAddressType.HOME -> "home"
        FavoriteAddressType.JOB -> "work"
        else -> "other"
    }

    /**
     * Когда пользователь завершил добавление адреса в любом типе
     */
    fun trackAddCompleted(favoriteAddressType: FavoriteAddressType) {
        // For example, a HOME address gives details of {type=home}.
        logger.logEvent(
            name = "Favorite Addresses - Add - Completed",
            details = hashMapOf(
                "type" to addressTypeName(favoriteAddressType)
            ).toString()
        )
    }

    /**
     * Когда пользователь перешел к выбору адреса в любом типе
     */
    fun trackAddTap(favoriteAddressType: FavoriteAddressType, openType: FavoriteAddressOpenType) {
        // Details hold two keys, type and from, so their printed order depends on HashMap, not on
        // how they are listed here.
        logger.logEvent(
            name = "Favorite Addresses - Add - Tap",
            details = hashMapOf(
                "type" to addressTypeName(favoriteAddressType),
                "from" to openTypeName(openType)
            ).toString()
        )
    }

    /**
     * Когда пользователь зашел на экран избранных адресов
     */
    fun trackOpen(openType: FavoriteAddressOpenType) {
        logger.logEvent(
            name = "Favorite Addresses - Open",
            details = hashMapOf(
                "from" to openTypeName(openType)
            ).toString()
        )
    }

    /**
     * Когда вызвалось любое действие с диалогом
     */
    fun trackPopupAction(dialogType: String, dialogAction: String, addressType: FavoriteAddressType) {
        // Here "addresses_type" holds the mapped address label and "type" holds the raw
        // dialogType. In the add and delete events, "type" holds the address label instead.
        logger.logEvent(
            name = "Favorite Addresses - Popup - Action",
            details = hashMapOf(
                "addresses_type" to addressTypeName(addressType),
                "type" to dialogType,
                "popup_action" to dialogAction
            ).toString()
        )
    }

    /**
     * Когда выводится диалог на экране
     */
    fun trackPopupShown(dialogType: String, addressType: FavoriteAddressType) {
        logger.logEvent(
            name = "Favorite Addresses - Popup - Show",
            details = hashMapOf(
                "addresses_type" to addressTypeName(addressType),
                "type" to dialogType
            ).toString()
        )
    }

    /**
     * Когда запросили удаление адреса
     */
    fun trackDeleteTap(addressType: FavoriteAddressType) {
        // This gives the same labels as addressTypeName but is written out separately, so a change
        // to one mapping does not reach the other.
        val type = when (addressType) {
            FavoriteAddressType.HOME -> "home"
            FavoriteAddressType.JOB -> "work"
            else -> "other"
        }

        logger.logEvent(
            name = "Favorite Addresses - Delete - Tap",
            details = hashMapOf(
                "type" to type
            ).toString()
        )
    }
}
