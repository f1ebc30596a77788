package app.favorites

/**
 * Selects which favorites screen to show.
 */
enum class FavoriteAddressesScreen {
    ADD_FAVORITE_ADDRESS,

    // Общий список избранных адресов
    FAVORITE_ADDRESSES_LIST,

    UNIVERSAL_FAVORITE_ADDRESSES
}
