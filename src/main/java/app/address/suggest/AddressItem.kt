package app.address.suggest

import app.places.AddressType as FavoriteAddressType
import app.places.OriginType
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind

/**
 * Address suggest item.
 *
 * PROPERTIES:
 * - title: text title for view
 * - subtitle: subtitle text for view
 * - addressType: type of the item
 * - distanceKm: distance to the address in kilometers
 * - addressKind: kind of the address
 */
public sealed class AddressItem(
    public val title: String?,
    public val subtitle: String?,
    public val addressType: AddressType,
    public val distanceKm: Double?,
    public val addressKind: AddressKind?
) {

    /**
     * Address Type can be different:
     * - Saved Address (Favorite / Home / Job) and history
     * - hint for the driver
     * - Found Address / suggest
     * - item to open favorite addresses
     * - nothing found item
     */
    enum class AddressType {
        FAVORITE,
        HOME,
        JOB,
        HISTORY,
        TELL_TO_DRIVER,

        FOUND_ADDRESS,
        FOUND_SUGGEST,

        OPEN_FAVORITE_ADDRESSES,

        NOTHING_FOUND;

        companion object {

            fun fromEntity(address: AddressEntity): AddressType {
                // Favorite origins map by favorite type; the when has no else, so a new
                // FavoriteAddressType constant must be added here before it compiles.
                if (address.spec == OriginType.FAVORITE) {
                    return when (address.favoriteAddressType) {
                        FavoriteAddressType.UNKNOWN -> FAVORITE
                        FavoriteAddressType.HOME -> HOME
                        FavoriteAddressType.JOB -> JOB
                    }
                }
                // Any origin that is neither favorite nor last address falls through to
                // FOUND_ADDRESS, so new origin types show as search results unless handled here.
                if (address.spec == OriginType.LAST_ADDRESS) {
                    return HISTORY
                }
                return FOUND_ADDRESS
            }
        }
    }

    /**
     * Returns true, if query is contained in the address of [SavedAddressItem] or [FoundAddressItem].
     * Always true for [AddressType.TELL_TO_DRIVER].
     */
    fun matches(query: String): Boolean = when (addressType) {
        AddressType.FOUND_ADDRESS,
        AddressType.FAVORITE,
        AddressType.HOME,
        AddressType.JOB,
        AddressType.HISTORY -> {
            // Only saved and found items carry an address; any other subclass with one of these
            // types never matches.
            val address = (this as? SavedAddressItem)?.address
                ?: (this as? FoundAddressItem)?.address
            // Matching is a case-insensitive substring test on main and secondary text; an empty
            // query matches every item that has an address.
            address != null && (
                address.getFullText().orEmpty().contains(query, ignoreCase = true) ||
                    address.getDisplayName().orEmpty().contains(query, ignoreCase = true)
                )
        }
        // Driver hints stay visible for any query; suggest, open-favorites and nothing-found items
        // never match.
        AddressType.TELL_TO_DRIVER -> true
        else -> false
    }
}
