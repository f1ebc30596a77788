/*
 * Callbacks reporting, per InetAddress, when work on it starts, completes or fails.
 */
package app.ntp

import java.net.InetAddress

interface NtpAddressListener {

    fun onAddressStarted(address: InetAddress)

    fun onAddressCompleted(address: InetAddress)

    fun onAddressError(address: InetAddress, e: Exception)
}
