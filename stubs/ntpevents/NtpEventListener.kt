// Stand-in for the NTP client library's event callbacks (ntpevents.NtpEventListener, not served by any
// registry): the events that app.time.NtpClock listens to.
package ntpevents

import java.net.InetAddress
import java.util.Date
import ntp.NtpParams

interface NtpEventListener {
    fun onAddressError(address: InetAddress, e: Exception)
    fun onAddressResolved(address: InetAddress)
    fun onDelay(delayInMillis: Long)
    fun onFinished()
    fun onHostAddress(ipHost: InetAddress)
    fun onHostResolved(ntpHost: String, ipList: List<InetAddress>)
    fun onInitialize(params: NtpParams)
    fun onInitializeFailed(e: Exception)
    fun onInitializeSuccess(ntpResult: LongArray)
    fun onRequestSent(address: InetAddress)
    fun onSampleReceived(ntpResult: LongArray)
    fun onThrowable(t: Throwable)
    fun onTrueTime(trueTime: Date)
    fun onError(e: Exception)
}
