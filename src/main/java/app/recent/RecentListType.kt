/*
 * Names the three kinds of recent list: last addresses, favorite addresses, favorite orders.
 */
package app.recent

enum class RecentListType {
    LAST_ADDRESSES,
    FAVORITE_ADDRESSES,
    FAVORITE_ORDERS
}
