/*
 * Data state carrying a list of address items tagged with one address kind.
 */
package addresses.state

import app.address.suggest.AddressItem
import tgf.core.addresses.entity.AddressKind

data class DefaultDataState(val addressKind: AddressKind, val data: List<AddressItem>): DataState()
