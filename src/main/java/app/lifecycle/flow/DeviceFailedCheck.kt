/*
 * Screen action that carries a map of device parameters with untyped keys and values.
 */
package app.lifecycle.flow

data class DeviceFailedCheck(val notPassedDeviceParams: LinkedHashMap<*, *>) : ScreenAction()
