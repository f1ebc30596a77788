/*
 * Enumerates three favorite-address screens: adding one, the list, and universal addresses.
 */
package order.address

enum class FavoriteAddressScreen {
    ADD_FAVORITE_ADDRESS,
    FAVORITE_ADDRESSES_LIST,
    UNIVERSAL_FAVORITE_ADDRESSES
}
