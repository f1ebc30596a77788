/*
 * Lists the two address screens: an address picker and address search.
 */
package order.screen

enum class AddressScreen {
    ADDRESS_PICKER,
    SEARCH_ADDRESS
}
