/*
 * Contract for adding and refreshing shortcuts tied to a favorite address type.
 */
package app.shortcut

import app.places.AddressType as FavoriteAddressType
import tgf.core.addresses.entity.AddressEntity

interface ShortcutPublisher {

    fun refreshShortcut(favoriteAddressType: FavoriteAddressType)

    fun addAddressShortcut(favoriteAddress: AddressEntity, favoriteAddressType: FavoriteAddressType)

}
