/*
 * Callbacks for a computed Date, a raw long-array result, and completion.
 */
package app.ntp

import java.util.Date

interface NtpTimeListener {
    fun onTrueTime(trueTime: Date)
    fun onNtpResult(ntpResult: LongArray)
    fun onComplete()
}
