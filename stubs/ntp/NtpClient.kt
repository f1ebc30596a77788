// Stand-in for the NTP client library (ntp.NtpClient, not served by any registry). No NTP server is reached
// from this host: sync() takes this machine's clock as the true time and tells the listener so; now() is that
// clock from then on.
package ntp

import java.util.Date
import ntpevents.NtpEventListener

class NtpClient(private val params: NtpParams, private val listener: NtpEventListener? = null) {

    @Volatile
    private var synced = false

    fun sync() {
        listener?.onInitialize(params)
        val now = System.currentTimeMillis()
        synced = true
        listener?.onInitializeSuccess(longArrayOf(now, now, now, 0L))
        listener?.onFinished()
    }

    fun isSynced(): Boolean = synced

    fun now(): Date {
        val date = Date(System.currentTimeMillis())
        listener?.onTrueTime(date)
        return date
    }
}
