/*
 * Driver panel callbacks: loading state, name and info text, clearing and resetting.
 */
package driver2

import base.BaseChatView

interface DriverInfoListener : BaseChatView {
    fun setLoading(isLoading: Boolean)
    fun clearDriver()
    fun setDriverInfo(
        driverName: String,
        driverInfoString: String
    )
    fun reset()
}
