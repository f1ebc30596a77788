/*
 * A process-wide entry point that performs SDK setup once and then hands out the resulting
 * Context. It sets logging, the default executor and the application context, loads the native
 * library, creates the context through Global, and registers the low-memory handler.
 */
package ru.alneria.sdk

import android.content.pm.PackageInfo
import ru.alneria.sdk.map.GlobalMapOptions
import ru.alneria.sdk.platform.AudioDriver
import ru.alneria.sdk.platform.HttpClient
import ru.alneria.sdk.platform.HttpOptions
import ru.alneria.sdk.KeyFromAsset
import ru.alneria.sdk.KeySource
import ru.alneria.sdk.platform.LogLevel
import ru.alneria.sdk.platform.LogOptions
import ru.alneria.sdk.platform.LowMemoryHandler
import ru.alneria.sdk.platform.UiThreadExecutor
import ru.alneria.sdk.platform.VendorConfig
import com.getkeepsafe.relinker.ReLinker

/**
 * 2GIS Native SDK Main Class.
 */
object DGis {
    /**
     * Get DGis SDK Context
     * @throw [RuntimeException] if called before initialize
     */
    @JvmStatic
    fun context(): Context {
        // This requires a prior successful initialize call.
        return sdkContext ?: throw RuntimeException("you need initialize DGis SDK first")
    }

    private fun getAppInfo(context: android.content.Context): VendorAppInfo {
        val packageInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val name = context.packageName
        // Example: versionName "1.4" and versionCode 17 give "1.4(17)". A null versionName gives
        // "(17)".
        val version = (packageInfo.versionName ?: "") + "(${packageInfo.versionCode})"
        return VendorAppInfo(name = name, version = version)
    }

    /**
     * Initialize 2GIS Native SDK.
     * @param context Vendor [android.app.Application] context.
     * @param vendorConfig Vendor configuration.
     * @param dataCollectConsent Consent to collect personal data provided by user.
     * @return Initialized [Context].
     */
    @JvmStatic
    fun initialize(
        context: android.content.Context,
        httpOptions: HttpOptions = HttpOptions(),
        logOptions: LogOptions = LogOptions(LogLevel.WARNING),
        vendorConfig: VendorConfig = VendorConfig(),
        keySource: KeySource = KeySource(KeyFromAsset("dgissdk.key")),
        dataCollectConsent: PersonalDataCollectionConsent = PersonalDataCollectionConsent.GRANTED,
        platformHttpClient: HttpClient? = null,
        platformAudioDriver: AudioDriver? = null,
        mapOptions: GlobalMapOptions = GlobalMapOptions()
    ): Context {
        // Only the first successful call runs setup. Later calls ignore every argument and return
        // the existing context.
        if (sdkContext == null) {
            Logger.init(logOptions)
            // From here on, Channel.connect without an explicit executor delivers through
            // UiThreadExecutor.
            defaultExecutor = UiThreadExecutor
            setGlobalApplicationContext(context)

            ReLinker.loadLibrary(context, "dgismap-12.8.1")

            val info = getAppInfo(context)
            sdkContext = Global.`$createContext`(
                context,
                info,
                platformHttpClient,
                platformAudioDriver,
                httpOptions,
                logOptions,
                vendorConfig,
                keySource,
                dataCollectConsent,
                mapOptions
            )
            // If context creation throws, sdkContext stays null. The next initialize call then
            // repeats the whole setup.
            lowMemoryHandler.register(context)
        }

        return sdkContext!!
    }

    /**
     * This stays null until initialize completes context creation.
     */
    private var sdkContext: Context? = null

    private var lowMemoryHandler = LowMemoryHandler()
}
