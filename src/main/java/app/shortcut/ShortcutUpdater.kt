/*
 * Publishes shortcuts that open a map view at a favorite address, titled with a string resolved
 * from the address type. Both operations first check the toggle store's isEnabled(); when it
 * reports false, every shortcut is removed instead. The same title string is handed to
 * createShortcut and removeShortcut, so both paths must resolve it identically for a refresh to
 * remove what addAddressShortcut created.
 */
package app.shortcut

import android.content.Intent
import android.net.Uri
import app.context2.ShortcutManager
import app.core.resources.ResourceProvider
import app.core.resources.StringRes
import app.order.mapper.getOrderTypeIconOrNull
import app.order.mapper.orderTypeIcon
import app.places.AddressType as FavoriteAddressType
import app.feature.toggle.FeatureToggleStore
import extensions.isEnabled
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng

class ShortcutUpdater(
    private val shortcutManager: ShortcutManager,
    private val featureToggle: FeatureToggleStore,
    private val resourceUtils: ResourceProvider
) : ShortcutPublisher {

    private fun buildMapUri(location: LatLng): Uri {
        // The map_location_uri resource is formatted with latitude then longitude as decimal
        // strings, e.g. 55.75 and 37.62.
        return Uri.parse(
            resourceUtils.getFormattedString(
                StringRes.map_location_uri,
                location.latitude.toString(),
                location.longitude.toString()
            )
        )
    }

    private fun buildMapIntent(location: LatLng): Intent =
        Intent(Intent.ACTION_VIEW, buildMapUri(location))
            .putExtra("shortcut", "shortcut")

    override fun refreshShortcut(favoriteAddressType: FavoriteAddressType) {
        if (featureToggle.isEnabled()) {
            val title =
                favoriteAddressType.getOrderTypeIconOrNull()
                    ?.let { resourceUtils.getString(it) }

            // No string for this address type means nothing is removed.
            title?.let { shortcutManager.removeShortcut(it) }
        } else {
            shortcutManager.removeAllShortcuts()
        }
    }

    override fun addAddressShortcut(favoriteAddress: AddressEntity, favoriteAddressType: FavoriteAddressType) {
        if (featureToggle.isEnabled()) {
            val title =
                favoriteAddressType.getOrderTypeIconOrNull()
                    ?.let { resourceUtils.getString(it) }

            val icon = shortcutManager.createIcon(favoriteAddressType.orderTypeIcon)

            val location = favoriteAddress.location

            // Without a title no shortcut is created or updated, although the icon has already
            // been built.
            if (title != null) {
                val shortcut = shortcutManager.createShortcut(title) {
                    setShortLabel(title)
                    setIcon(icon)
                    setIntent(buildMapIntent(location))
                }

                shortcutManager.updateShortcut(shortcut)
            }
        } else {
            shortcutManager.removeAllShortcuts()
        }
    }

}
