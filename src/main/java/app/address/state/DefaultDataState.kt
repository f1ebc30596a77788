/*
 * DataState carrying search items together with one non-null address kind.
 */
package app.address.state

import app.search.SearchItem
import tgf.core.addresses.entity.AddressKind

data class DefaultDataState(
    val addressKind: AddressKind,
    val data: List<SearchItem>,
) : DataState()
