/*
 * Defines the sealed base for search list rows, each with a suggestion type that decides how it is
 * filtered. matchesQuery filters rows against typed text according to that type. toSuggestType
 * classifies an AddressEntity by its origin and favorite kind.
 */
package app.search

import app.search.SearchItem.AddressSuggestType.*


import app.places.AddressType as FavoriteAddressType
import app.places.OriginType as AddressSource2

import tgf.core.addresses.entity.AddressEntity

sealed class SearchItem {

    abstract val type: AddressSuggestType
    abstract val title: String?
    abstract val subtitle: String?
    abstract val distanceKm: Double?

    fun matchesQuery(query: String): Boolean {
        return when (type) {
            FAVORITE, JOB, HOME, HISTORY, FOUND_ADDRESS -> {
                // Only SpecialItem and AddressSearchItem carry an address, and a null address
                // makes the match false.
                val address = (this as? SpecialItem)?.address ?: (this as? AddressSearchItem)?.address
                address?.let {
                    // Does a case-insensitive substring match on the full text, then on the
                    // delivery apartment number. For example, the query "12b" matches apartment
                    // "12B". An empty query matches every address.
                    it.getFullText().orEmpty().contains(query, true) ||
                            it.deliveryData?.apartmentNumber.orEmpty().contains(query, true)
                } ?: false
            }
            // The tell-to-driver row stays visible whatever the query.
            TELL_TO_DRIVER -> true
            FOUND_SUGGEST -> false
            OPEN_FAVORITE_ADDRESSES -> false
            NOTHING_FOUND -> false
        }
    }

    enum class AddressSuggestType {
        FAVORITE,
        HOME,
        JOB,
        HISTORY,
        TELL_TO_DRIVER,
        FOUND_ADDRESS,
        FOUND_SUGGEST,
        OPEN_FAVORITE_ADDRESSES,
        NOTHING_FOUND
        ;

        companion object {

            /**
             * Favorites map by their favorite type, last addresses map to HISTORY, and any other
             * origin maps to FOUND_ADDRESS.
             */
            fun toSuggestType(address: AddressEntity): AddressSuggestType {
                return when (address.spec) {
                    AddressSource2.FAVORITE -> {
                        when (address.favoriteAddressType) {
                            FavoriteAddressType.UNKNOWN -> FAVORITE
                            FavoriteAddressType.HOME -> HOME
                            FavoriteAddressType.JOB -> JOB
                        }
                    }
                    AddressSource2.LAST_ADDRESS -> HISTORY
                    else -> FOUND_ADDRESS
                }
            }

        }
    }
}
