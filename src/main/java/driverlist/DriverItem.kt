package driverlist

import url.cache.UrlCacheKey

/**
 * Name and avatar are left out of equality, so a change to them alone does not rebind the row.
 */
class DriverItem(
        val driverId: String,
        val driverFullName: String,
        val driverAvatarUrl: UrlCacheKey?,
        val isItemEnabled: Boolean
) {
    // Items are compared by driver id and enabled state only
    override fun equals(other: Any?): Boolean =
        if (other is DriverItem) {
            other.driverId == driverId && other.isItemEnabled == isItemEnabled
        } else false
}
