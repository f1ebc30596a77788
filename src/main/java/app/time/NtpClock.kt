/*
 * Provides the app's current time, preferring a stored offset, then the platform network clock,
 * then an NTP client. A nonzero offset set through setOffsetMillis or setTrueTime is added to the
 * device clock. While the offset is zero, API 33 and later read the network time clock. Older
 * devices, and any failure there, use the lazily built NTP client, which syncs on its first use.
 * The seconds and Calendar helpers both derive from currentTimeMillis.
 */
package app.time

import android.os.Build
import android.os.SystemClock
import android.util.Log
import daytime.TimeOfDayUtils
import java.net.InetAddress
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import ntp.NtpClient
import ntp.NtpParams
import ntpevents.NtpEventListener

object NtpClock {

    /**
     * Three hours, or 180 minutes. The same value is passed as the offset for the fixed time zone
     * below.
     */
    private val ttlMinutes = TimeUnit.HOURS.toMinutes(3).toInt()
    private val ttlMillis = TimeUnit.HOURS.toMillis(3).toInt()
    private val timeZone = TimeOfDayUtils.getTimeZoneForOffset(ttlMinutes)

    private val ntpClient by lazy { createNtpClient() }
    /**
     * The flag is set before sync runs, so if the first sync throws, later calls do not retry it.
     */
    private var clockSynced = false

    /**
     * Zero means no offset has been applied. AtomicLong makes a value set on one thread visible to
     * readers on another.
     */
    private val offsetMillis = AtomicLong(0L)

    private fun syncedTimeMillis(): Long {
        if (!clockSynced) {
            clockSynced = true
            syncNtp()
        }
        return ntpClient.now().time
    }

    private fun syncNtp() {
        ntpClient.sync()
    }

    private fun createNtpClient(): NtpClient = NtpClient(
        NtpParams
            .Builder()
            .ntpHosts(
                listOf(
                    "time.google.com",
                    "0.ru.pool.ntp.org",
                    "1.ru.pool.ntp.org",
                    "ntp0.NL.net",
                    "ntp2.vniiftri.ru",
                    "ntp.ix.ru",
                ),
            )
            .build(),
        listener = NtpListener,
    )

    fun currentTimeMillis(): Long {
        val offset = offsetMillis.get()
        // An offset of exactly zero cannot be told apart from "unset", so it falls through to the
        // network sources.
        if (offset != 0L) {
            return System.currentTimeMillis() + offset
        }
        return try {
            // currentNetworkTimeClock exists only from API 33. It throws when no network time is
            // available, and the catch then falls back to the NTP client.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                SystemClock.currentNetworkTimeClock().millis()
            } else {
                syncedTimeMillis()
            }
        } catch (e: Throwable) {
            // This branch also runs when syncedTimeMillis itself threw inside the try, so that
            // method is tried a second time.
            syncedTimeMillis()
        }
    }

    fun getTtlMinutes(): Int = ttlMinutes

    fun getTimeZone(): TimeZone = timeZone

    /**
     * @return number of seconds since epoch.
     */
    fun currentTimeSeconds(): Long {
        // Integer division truncates. For example, 12,999 ms gives 12 s.
        return currentTimeMillis() / 1000
    }

    fun getCalendar(): Calendar = Calendar.getInstance().apply {
        timeInMillis = currentTimeMillis()
    }

    fun setOffsetMillis(diffMillis: Long) {
        offsetMillis.set(diffMillis)
    }

    /**
     * Stores the difference between the given epoch-ms timestamp and the device clock. For
     * example, timestamp 10,500 against a device clock of 10,000 gives an offset of +500, which is
     * added on every later read.
     */
    fun setTrueTime(timestamp: Long) {
        val time = System.currentTimeMillis()
        val offset = timestamp - time
        offsetMillis.set(offset)
    }

    /**
     * Only the three initialize events are logged. All other events are ignored.
     */
    private object NtpListener : NtpEventListener {
        override fun onAddressError(address: InetAddress, e: Exception) {
        }

        override fun onAddressResolved(address: InetAddress) {
        }

        override fun onDelay(delayInMillis: Long) {
        }

        override fun onFinished() {
        }

        override fun onHostAddress(ipHost: InetAddress) {
        }

        override fun onHostResolved(ntpHost: String, ipList: List<InetAddress>) {
        }

        override fun onInitialize(params: NtpParams) {
            Log.d("ServerTime", "initialize")
        }

        override fun onInitializeFailed(e: Exception) {
            Log.d("ServerTime", "initializeFailed")
        }

        override fun onInitializeSuccess(ntpResult: LongArray) {
            Log.d("ServerTime", "initializeSuccess")
        }

        override fun onRequestSent(address: InetAddress) {
        }

        override fun onSampleReceived(ntpResult: LongArray) {
        }

        override fun onThrowable(t: Throwable) {
        }

        override fun onTrueTime(trueTime: Date) {
        }

        override fun onError(e: Exception) {
        }
    }
}
