/*
 * Four display modes, one of which SearchAddressFragment.showState turns into view visibility.
 */
package address.search

enum class SearchAddressState {
    LOADING, EMPTY_DATA, DATA_VISIBLE, NETWORK_ERROR
}
