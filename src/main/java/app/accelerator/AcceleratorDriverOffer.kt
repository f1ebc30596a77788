/*
 * Carries one driver's acceleration offer for display. It overrides equals and hashCode as a pair,
 * so offers that differ only in the excluded fields compare equal.
 */
package app.accelerator

import url.cache.UrlCacheKey as ImageUrlCacheKey

data class AcceleratorDriverOffer(
    val driverId: String,
    val driverName: String,
    val driverRate: Float,
    val driverAvatarUrl: ImageUrlCacheKey?,
    val carInfo: String,
    val accelerationPrice: Int,
    val totalPriceWithAcceleration: String,
    val eta: String,
    val isLoading: Boolean,
    val isWaitForResponse: Boolean,
) {
    // Avatar, total price and loading flag are not part of equality
    override fun equals(other: Any?): Boolean =
        other is AcceleratorDriverOffer &&
            other.driverId == driverId &&
            other.driverName == driverName &&
            other.driverRate == driverRate &&
            other.carInfo == carInfo &&
            other.accelerationPrice == accelerationPrice &&
            other.eta == eta &&
            other.isWaitForResponse == isWaitForResponse

    /**
     * Hashes exactly the seven fields that equals compares, so equal offers always share a hash.
     * Adding a field to one method but not the other would break hash-based collections.
     */
    override fun hashCode(): Int {
        var result = driverId.hashCode()
        result = 31 * result + driverName.hashCode()
        result = 31 * result + driverRate.hashCode()
        result = 31 * result + carInfo.hashCode()
        result = 31 * result + accelerationPrice
        result = 31 * result + eta.hashCode()
        result = 31 * result + isWaitForResponse.hashCode()
        return result
    }
}
