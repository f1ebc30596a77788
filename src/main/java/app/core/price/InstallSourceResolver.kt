package app.core.price

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import java.util.Locale

/**
 * Where the app came from: the store that installed it (its installer package) and the country of
 * the phone (SIM, else network, else the device locale), as a lower-case ISO code that the phone
 * templates are looked up by. The last country found is kept for getSavedSource.
 */
object InstallSourceResolver {

    @Volatile
    private var savedSource: String? = null

    /** The installer package of this app, or [defaultName] when the system names none. */
    fun resolveStoreName(context: Context, defaultName: String): String =
        getInstallSource(context)?.takeIf { it.isNotEmpty() } ?: defaultName

    @Suppress("DEPRECATION")
    fun getInstallSource(context: Context): String? = runCatching {
        val pm = context.packageManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pm.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            pm.getInstallerPackageName(context.packageName)
        }
    }.getOrNull()

    /** The SIM's country, else the network's; null when the phone tells neither. */
    fun getSourceFromContext(context: Context): String? {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val iso = telephony?.simCountryIso?.takeIf { it.isNotEmpty() }
            ?: telephony?.networkCountryIso?.takeIf { it.isNotEmpty() }
        return iso?.lowercase(Locale.ROOT)?.also { savedSource = it }
    }

    fun getSavedSource(): String? = savedSource

    /** The phone's country, else the device locale's; the result is saved. */
    fun fetchSource(context: Context): String? =
        getSourceFromContext(context)
            ?: Locale.getDefault().country.takeIf { it.isNotEmpty() }?.lowercase(Locale.ROOT)?.also { savedSource = it }
}
