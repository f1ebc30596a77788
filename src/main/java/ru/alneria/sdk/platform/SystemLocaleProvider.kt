/*
 * Reports the device's configured locales to native code as BCP 47 language tags, once at
 * construction and again on each locale-change broadcast. The init block registers the receiver,
 * so shutdown must be called to unregister it.
 */
package ru.alneria.sdk.platform

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import ru.alneria.sdk.NativeProxy

class SystemLocaleProvider(
    nativeId: Long,
    private val applicationContext: Context
): NativeProxy(nativeId) {
    private val receiver: BroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null broadcast context skips the update.
            context?.let {
                sendSystemLocales(getSystemLocales(context), nativeId)
            }
        }
    }

    private fun getSystemLocales(appContext: Context): Array<String> {
        val systemLocales = appContext.resources.configuration.locales
        // Tags keep the configuration's priority order; for example, English (US) then Russian
        // yields ["en-US", "ru-RU"].
        return Array<String>(systemLocales.size()) { i: Int -> systemLocales.get(i).toLanguageTag() }
    }

    init {
        ContextCompat.registerReceiver(
            applicationContext,
            receiver,
            IntentFilter(android.content.Intent.ACTION_LOCALE_CHANGED),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )

        // Sends the current list right away, since the receiver only fires on later changes.
        sendSystemLocales(getSystemLocales(applicationContext), nativeId)
    }

    fun shutdown() {
        applicationContext.unregisterReceiver(receiver);
    }

    private external fun sendSystemLocales(systemLocales: Array<String>, nativeId: Long)
}
