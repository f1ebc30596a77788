/*
 * Exposes the device manufacturer, OS version and model as strings.
 */
package device

interface DeviceInfo {
    fun getManufacturer(): String
    fun getOsVersion(): String
    fun getModel(): String
}
