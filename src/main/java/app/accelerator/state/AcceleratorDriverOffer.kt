/*
 * Carries one driver's acceleration offer for display, with equality narrowed to identity, rating,
 * car, price, ETA and the waiting flag.
 */
package app.accelerator.state

import url.cache.UrlCacheKey

data class AcceleratorDriverOffer(
    val driverId: String,
    val driverName: String,
    val driverRate: Float,
    val driverAvatarUrl: UrlCacheKey?,
    val carInfo: String,
    val accelerationPrice: Int,
    val totalPriceWithAcceleration: String,
    val eta: String,
    val isLoading: Boolean,
    val isWaitForResponse: Boolean
) {

    // Avatar, total price and loading state are not part of equality.
    override fun equals(other: Any?): Boolean {
        // Two offers that differ only in avatar, total price text or isLoading compare equal, so a
        // list diff treats such a change as the same item with the same contents.
        return other is AcceleratorDriverOffer &&
            other.driverId == driverId &&
            other.driverName == driverName &&
            other.driverRate == driverRate &&
            other.carInfo == carInfo &&
            other.accelerationPrice == accelerationPrice &&
            other.eta == eta &&
            other.isWaitForResponse == isWaitForResponse
    }

    /**
     * Combines exactly the seven fields that equals compares, using the usual 31 multiplier, so
     * equal offers always hash alike and the equals/hashCode contract holds.
     */
    override fun hashCode(): Int {
        var result = driverId.hashCode()
        result = 31 * result + driverName.hashCode()
        result = 31 * result + driverRate.hashCode()
        result = 31 * result + carInfo.hashCode()
        // accelerationPrice is already an Int, so it is added directly instead of through
        // hashCode.
        result = 31 * result + accelerationPrice
        result = 31 * result + eta.hashCode()
        result = 31 * result + isWaitForResponse.hashCode()
        return result
    }
}
