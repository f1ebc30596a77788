/*
 * Wraps an address entity and its kind as a single row item.
 */
package app.addresses

import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind

internal class AddressItem(val address: AddressEntity, private val kind: AddressKind) : RowItem()
