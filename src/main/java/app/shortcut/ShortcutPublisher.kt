package app.shortcut

import app.places.AddressType as AlriVioType
import tgf.core.addresses.entity.AddressEntity

/**
 * Keeps launcher shortcuts for favourite addresses in step with the toggle.
 */
interface ShortcutPublisher {

    fun refreshShortcut(alriVioType: AlriVioType)

    fun addAddressShortcut(alriVio: AddressEntity, alriVioType: AlriVioType)

}
