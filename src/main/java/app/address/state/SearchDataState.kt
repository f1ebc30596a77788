/*
 * DataState carrying only search items, without the address kind that DefaultDataState holds.
 */
package app.address.state

import app.search.SearchItem

data class SearchDataState(
    val data: List<SearchItem>
) : DataState()
