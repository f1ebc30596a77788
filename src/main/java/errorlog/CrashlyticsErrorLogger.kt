/*
 * Reports errors to Firebase Crashlytics and, during initialize, registers itself as ErrorLog's
 * logger, so ErrorLog calls reach Crashlytics only after initialize has run. Exceptions are
 * recorded directly, optionally with custom keys. Text messages are wrapped in a DebugException
 * with its top stack frame dropped, then recorded and also sent to Timber.e.
 */
package errorlog

import android.content.Context
import android.os.Build
import app.device3.DeviceInfo
import com.zennomex.errorlogging.DebugException
import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CrashlyticsErrorLogger(
) : ErrorLogger {

    private var crashReporter: DeviceInfo? = null

    /**
     * Looked up through getInstance on every access instead of being stored.
     */
    private val crashlytics: FirebaseCrashlytics
        get() = FirebaseCrashlytics.getInstance()

    private fun setCustomKeyIfNotNull(key: String, value: String?) {
        if (value != null) {
            setCustomKey(key, value)
        }
    }

    private fun recordException(debugException: DebugException) {
        trimStackTrace(debugException)

        // Recorded with Crashlytics first, then passed on to Timber.e.
        logException(debugException)

        Timber.e(debugException)
    }

    private fun trimStackTrace(debugException: DebugException) {
        try {
            val currentStackTrace = debugException.stackTrace
            // Drops frame 0, so a 6-frame trace becomes 5. An empty trace makes copyOfRange throw;
            // that error is recorded instead, and the exception keeps its original trace.
            val newStackTrace = currentStackTrace.copyOfRange(
                1,
                currentStackTrace.size
            )
            debugException.stackTrace = newStackTrace
        } catch (e: Throwable) {
            logException(e)
        }
    }

    override fun initialize(context: Context, device: String?, session: String?, id: String?) {
        crashReporter = DeviceInfo(context)

        setCustomKeyIfNotNull("device", device)
        setCustomKeyIfNotNull("abi", Build.SUPPORTED_ABIS.joinToString())
        setCustomKeyIfNotNull("sdk_version", Build.VERSION.SDK_INT.toString())
        setCustomKeyIfNotNull("session", session)
        setCustomKeyIfNotNull("market", "googlePlay")

        // A null id leaves the Crashlytics user id untouched.
        id?.let(crashlytics::setUserId)

        ErrorLog.setErrorLogger(this)
    }

    override fun logException(t: Throwable) {
        crashlytics.recordException(t)
    }

    override fun logMessage(message: String) {
        recordException(DebugException(message))
    }

    override fun logMessageWithThrowable(message: String, t: Throwable) {
        recordException(DebugException(message, t))
    }

    override fun logExceptionWithKeys(t: Throwable, customKeys: Map<String, String>) {
        // Keys are set on the Crashlytics instance before recording, so they accompany this
        // report. An empty map records the exception alone.
        if (customKeys.isNotEmpty()) {
            val attributesBuilder = CustomKeysAndValues.Builder()
            for ((key, value) in customKeys.entries) {
                attributesBuilder.putString(key, value)
            }
            crashlytics.setCustomKeys(attributesBuilder.build())
            crashlytics.recordException(t)
        } else {
            crashlytics.recordException(t)
        }
    }

    fun setCustomKey(key: String, value: String) {
        crashlytics.setCustomKey(key, value)
    }

    private companion object
}
