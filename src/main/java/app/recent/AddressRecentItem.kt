/*
 * Recent-list entry holding an address entity together with its kind.
 */
package app.recent

import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind

class AddressRecentItem(
    val address: AddressEntity,
    private val kind: AddressKind
) : RecentItem()
