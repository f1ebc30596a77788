/*
 * Sends error reports and custom keys to Firebase Crashlytics. init attaches device, ABI list, SDK
 * level, session and market keys and the user id, then registers itself with GlobalErrorLogger, so
 * global calls reach it only after init. Messages and errors are wrapped in DebugException, lose
 * their top stack frame, are recorded, and are passed to Logger2.
 */
package app.errorlogging

import android.content.Context
import android.os.Build
import app.device3.DeviceInfo
import logging.Logger2
import com.zennomex.errorlogging.DebugException
import com.google.firebase.crashlytics.FirebaseCrashlytics

internal class CrashlyticsErrorLogger: ErrorLogger {

    private var crashlytics : DeviceInfo? = null

    private fun setIfNotNull(key: String, value: String?) {
        value?.let { setKey(key, it) }
    }

    override fun init(context: Context, device: String?, session: String?, id: String?) {
        crashlytics = DeviceInfo(context)
        setIfNotNull("device", device)
        val abi = Build.SUPPORTED_ABIS.joinToString()
        setIfNotNull("abi", abi)
        setIfNotNull("sdk_version", Build.VERSION.SDK_INT.toString())
        setIfNotNull("session", session)
        setIfNotNull("market", "googlePlay")
        id?.also {
            crashlytics().setUserId(it)
        }
        GlobalErrorLogger.setErrorLogger(this)
    }

    override fun setKey(key: String, value: String) = crashlytics().setCustomKey(key, value)

    override fun recordException(e: Throwable) = crashlytics().recordException(e)

    override fun logMessage(message: String) = reportException(DebugException(message))

    override fun logError(text: String, e: Throwable) = reportException(DebugException(text, e))

    private fun reportException(debugException: DebugException) {
        trimStackTrace(debugException)
        recordException(debugException)
        Logger2.log(debugException)
    }

    /**
     * Each call fetches the shared FirebaseCrashlytics instance.
     */
    private fun crashlytics(): FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    /**
     * Drops the first frame. An empty stack trace makes copyOfRange throw, and that exception is
     * recorded instead.
     */
    private fun trimStackTrace(e: DebugException) {
        try {
            // убираем из стек трейса строку с методом, который выбрасывает исключение
            val stackTrace = e.stackTrace
            e.stackTrace = stackTrace.copyOfRange(1, stackTrace.size)
        }
        catch (e: Throwable) {
            recordException(e)
        }
    }

    private companion object
}
