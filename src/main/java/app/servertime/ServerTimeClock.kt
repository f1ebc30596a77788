/*
 * Serves time queries for the whole process from one shared offset that callers set from server
 * time. Only when that offset is zero does it read a network source. The NTP client is built, and
 * its sync requested, lazily on the first read that needs it.
 */
package app.servertime

import android.os.Build
import android.os.SystemClock
import android.util.Log
import app.daypart.DayPeriodHelper
import app.ntp.NtpEventListener
import app.ntpclient.NtpClient
import app.ntpclient.NtpParams
import java.net.InetAddress
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * Process-wide time source: device time plus the server offset whenever that offset is non-zero;
 * with a zero offset, the platform network clock on API 33+, otherwise the NTP client.
 */
object ServerTimeClock {
    /**
     * The first call sends an NTP request before reading; later calls only read the client's
     * current true time.
     */
    private fun readNtpTime(): Long {
        if (!initialized) {
            initialized = true
            startSync()
        }
        return ntpClient.getTrueTime().time
    }

    fun currentTimeMillis(): Long {
        val offset = offsetMillis.get()
        // Zero means no offset is known. An offset of 2_000 with a device time of 1_000_000
        // returns 1_002_000.
        if (offset != 0L) {
            return System.currentTimeMillis() + offset
        }
        return try {
            // The platform network clock throws when no network time is available, and the catch
            // then reads NTP time instead.
            if (Build.VERSION.SDK_INT >= 33) {
                SystemClock.currentNetworkTimeClock().millis()
            } else {
                readNtpTime()
            }
        } catch (ex: Throwable) {
            readNtpTime()
        }
    }

    fun getSyncIntervalMinutes(): Int {
        return syncIntervalMinutes
    }

    fun getTimeZone(): TimeZone {
        return timeZone
    }

    fun currentTimeSeconds(): Long = currentTimeMillis() / 1000

    fun getCalendar(): Calendar = Calendar.getInstance().apply {
        timeInMillis = currentTimeMillis()
    }

    fun setOffsetMillis(diffMillis: Long) {
        offsetMillis.set(diffMillis)
    }

    fun setServerTimestamp(timestamp: Long) {
        // The offset is server time minus device time: a server time of 1_000_500 against a device
        // time of 1_000_000 stores 500. Equal times store 0, which sends later reads back to the
        // network clock.
        offsetMillis.set(timestamp - System.currentTimeMillis())
    }

    private val ntpClient: NtpClient by lazy { createNtpClient() }
    private var offsetMillis = AtomicLong(0L)
    private var initialized = false

    /**
     * Three hours in minutes, which is 180; the time zone below is built from this same value.
     */
    private val syncIntervalMinutes = TimeUnit.HOURS.toMinutes(3).toInt()
    private val syncIntervalMillis = TimeUnit.HOURS.toMillis(3).toInt()
    private val timeZone = DayPeriodHelper.getTimeZoneForOffset(syncIntervalMinutes)

    private fun startSync() {
        ntpClient.requestTime()
    }

    private fun createNtpClient(): NtpClient {
        val servers = listOf(
            "time.google.com",
            "0.ru.pool.ntp.org",
            "1.ru.pool.ntp.org",
            "ntp0.NL.net",
            "ntp2.vniiftri.ru",
            "ntp.ix.ru"
        )
        // The client gets the fixed host list and reports its events through NtpLogger.
        return NtpClient(
            NtpParams.Builder()
                .hosts(servers)
                .build(),
            logger = NtpLogger
        )
    }

    /**
     * Only params ready, raw result and failure are logged; all other events are ignored.
     */
    private object NtpLogger : NtpEventListener {
        override fun onParamsReady(params: NtpParams) {
            Log.d("ServerTime", "initialize")
        }

        override fun onNtpResult(ntpResult: LongArray) {
        }

        override fun onAddressCompleted(address: InetAddress) {
        }

        override fun onHostsResolved(ntpHost: String, ipList: List<InetAddress>) {
        }

        override fun onCheckFailure(e: Exception) {
        }

        override fun onThrowable(t: Throwable) {
        }

        override fun onHostSelected(ipHost: InetAddress) {
        }

        override fun onAddressError(address: InetAddress, e: Exception) {
        }

        override fun onAddressStarted(address: InetAddress) {
        }

        override fun onRawNtpResult(ntpResult: LongArray) {
            Log.d("ServerTime", "initializeSuccess")
        }

        override fun onTrueTime(trueTime: Date) {
        }

        override fun onFailure(e: Exception) {
            Log.d("ServerTime", "initializeFailed")
        }

        override fun onDelayComputed(delayInMillis: Long) {
        }

        override fun onComplete() {
        }
    }
}
