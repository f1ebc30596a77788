/*
 * Data state holding a list of address items, without an address kind attached.
 */
package addresses.state

import app.address.suggest.AddressItem

data class SearchDataState(val data: List<AddressItem>) : DataState()
