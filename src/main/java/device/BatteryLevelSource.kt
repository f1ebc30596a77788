/*
 * Supplies the device battery level as a string.
 */
package device

interface BatteryLevelSource {
    fun getBatteryLevel(): String
}
