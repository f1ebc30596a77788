/*
 * Names three sections: last addresses, favorite addresses and favorite orders.
 */
package app.addresses

enum class AddressSection {
    LAST_ADDRESSES,
    FAVORITE_ADDRESSES,
    FAVORITE_ORDERS,
}
