/*
 * Four exclusive screen states, each mapped by renderState to one visible view group.
 */
package app.address.search2

enum class SearchViewState {

    LOADING,

    EMPTY_DATA,

    DATA_VISIBLE,

    NETWORK_ERROR
}
