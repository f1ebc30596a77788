/*
 * Sends favourite-address analytics events through the tagged logger's debug call, each with a
 * fixed event name and a property map rendered with toString. Address types and open types are
 * mapped to fixed lowercase strings by two private helpers. Popup dialog type and action strings
 * are passed through unchanged.
 */
package app.session2

import app.log.TaggedLogger
import app.places.AddressType
import com.zennomex.feature.address.favorites.analytics.FavoriteAddressOpenType

/**
 * Аналитика для избранных адресов
 */
internal class FavoriteAddressAnalytics(
    private val logger: TaggedLogger
) {

    fun logAddComplete(favoriteAddressType: AddressType) {
        // The map is sent as its toString text, such as {type=home}, not as structured properties.
        logger.debug(
            eventName = "Favorite Addresses - Add - Completed",
            properties = hashMapOf("type" to addressTypeValue(favoriteAddressType)).toString()
        )
    }

    fun logAddTap(favoriteAddressType: AddressType, openType: FavoriteAddressOpenType) {
        logger.debug(
            eventName = "Favorite Addresses - Add - Tap",
            properties = hashMapOf(
                "type" to addressTypeValue(favoriteAddressType),
                "from" to openTypeValue(openType)
            ).toString()
        )
    }

    fun logOpen(openType: FavoriteAddressOpenType) {
        logger.debug(
            eventName = "Favorite Addresses - Open",
            properties = hashMapOf("from" to openTypeValue(openType)).toString()
        )
    }

    /**
     * Popup events put the address type under "addresses_type" because "type" holds the dialog
     * type here, while add and delete events use "type" for the address.
     */
    fun logPopupAction(dialogType: String, dialogAction: String, addressType: AddressType) {
        logger.debug(
            eventName = "Favorite Addresses - Popup - Action",
            properties = hashMapOf(
                "addresses_type" to addressTypeValue(addressType),
                "type" to dialogType,
                "popup_action" to dialogAction
            ).toString()
        )
    }

    fun logPopupShow(dialogType: String, addressType: AddressType) {
        logger.debug(
            eventName = "Favorite Addresses - Popup - Show",
            properties = hashMapOf(
                "addresses_type" to addressTypeValue(addressType),
                "type" to dialogType
            ).toString()
        )
    }

    fun logDeleteTap(addressType: AddressType) {
        logger.debug(
            eventName = "Favorite Addresses - Delete - Tap",
            properties = hashMapOf("type" to addressTypeValue(addressType)).toString()
        )
    }

    /**
     * HOME becomes "home" and JOB becomes "work"; every other address type, including any added
     * later, is logged as "other".
     */
    private fun addressTypeValue(addressType: AddressType) =
        when (addressType) {
            AddressType.HOME -> FAVORITE_ADDRESS_HOME
            AddressType.JOB -> FAVORITE_ADDRESS_WORK
            else -> FAVORITE_ADDRESS_OTHER
        }

    /**
     * With no else branch this when must cover every open type, so a new FavoriteAddressOpenType
     * constant stops the build until it gets a branch here.
     */
    private fun openTypeValue(openType: FavoriteAddressOpenType) =
        when (openType) {
            FavoriteAddressOpenType.MENU -> OPEN_MENU
            FavoriteAddressOpenType.FAVORITE_MENU -> OPEN_FAVORITE_MENU
            FavoriteAddressOpenType.SUGGESTIONS -> OPEN_SUGGESTIONS
            FavoriteAddressOpenType.LOCATION_CATALOG -> OPEN_LOCATION_CATALOG
            FavoriteAddressOpenType.ONBOARDING -> OPEN_ONBOARDING
            FavoriteAddressOpenType.DEEPLINK -> OPEN_DEEPLINK
        }

    /**
     * These strings are the exact values written to the log; changing one changes what every
     * matching event records.
     */
    companion object {
        private const val FAVORITE_ADDRESS_HOME = "home"
        private const val FAVORITE_ADDRESS_WORK = "work"
        private const val FAVORITE_ADDRESS_OTHER = "other"

        private const val OPEN_MENU = "menu"
        private const val OPEN_FAVORITE_MENU = "favorite_menu"
        private const val OPEN_SUGGESTIONS = "suggestions"
        private const val OPEN_LOCATION_CATALOG = "location_catalog"
        private const val OPEN_ONBOARDING = "onboarding"
        private const val OPEN_DEEPLINK = "deeplink"
    }
}
