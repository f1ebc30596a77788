/*
 * Combines the per-address and time callbacks with further NTP stages: host resolution and
 * selection, raw results, computed delay, prepared NtpParams, and two kinds of failure.
 */
package app.ntp

import java.net.InetAddress
import ntp.NtpParams

interface NtpEventListener : NtpAddressListener, NtpTimeListener {
    fun onRawNtpResult(ntpResult: LongArray)
    fun onFailure(e: Exception)
    fun onThrowable(t: Throwable)
    fun onHostsResolved(ntpHost: String, ipList: List<InetAddress>)
    fun onHostSelected(ipHost: InetAddress)
    fun onCheckFailure(e: Exception)
    fun onDelayComputed(delayInMillis: Long)
    fun onParamsReady(params: NtpParams)
}
