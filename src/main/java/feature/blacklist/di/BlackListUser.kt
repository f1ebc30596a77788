package feature.blacklist.di

import url.cache.UrlCacheKey as ImageUrlCacheKey

/**
 * Equality drives DriverListAdapter diffing; name and avatar are ignored by it.
 */
class BlackListUser(
    val driverId: String,
    val driverFullName: String,
    val driverAvatarUrl: ImageUrlCacheKey?,
    val isItemEnabled: Boolean
) {
    // Same driver in the same enabled state counts as the same item
    override fun equals(other: Any?): Boolean =
            if (other is BlackListUser) {
                other.driverId == driverId && other.isItemEnabled == isItemEnabled
            } else {
                false
            }
}
