package order.address

enum class AlriVioScreen {
    ADD_FAVORITE_ADDRESS,
    FAVORITE_ADDRESSES_LIST,
    UNIVERSAL_FAVORITE_ADDRESSES
}
