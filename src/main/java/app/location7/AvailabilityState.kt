/*
 * Holds six read-only flags, usable and present, for GPS, network location and BLE; each defaults
 * to false.
 */
package app.location7

class AvailabilityState(
    isGpsUsable: Boolean = false,
    isNetworkLocationUsable: Boolean = false,
    isBleUsable: Boolean = false,
    isGpsPresent: Boolean = false,
    isNetworkLocationPresent: Boolean = false,
    isBlePresent: Boolean = false,
) {
    /**
     * Each argument goes into a private field with no getter, so these values can only be read
     * inside this class.
     */
    private val gpsUsable: Boolean = isGpsUsable
    private val networkLocationUsable: Boolean = isNetworkLocationUsable
    private val bleUsable: Boolean = isBleUsable
    private val gpsPresent: Boolean = isGpsPresent
    private val networkLocationPresent: Boolean = isNetworkLocationPresent
    private val blePresent: Boolean = isBlePresent
}
