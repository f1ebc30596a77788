package start

import android.app.Application
import android.app.Instrumentation
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import androidhost.AndroidKeyStoreProvider
import appserver.AppServer
import com.google.android.gms.common.GooglePlayServicesUtilLight
import java.nio.file.Files
import java.lang.reflect.Method
import javax.inject.Inject
import javax.inject.Named
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.android.internal.RoboMonitoringInstrumentation
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.ShadowProvider
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.pluginapi.Sdk
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowSystemClock

/** Robolectric as the start's host ([AndroidHost]). */
class AndroidHostRunner(testClass: Class<*>) : RobolectricTestRunner(
    testClass,
    defaultInjector().bind(AndroidSandbox.TestEnvironmentSpec::class.java, AndroidSandbox.TestEnvironmentSpec(AndroidHost::class.java)).build()
) {
    private var sandbox: Sandbox? = null

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        this.sandbox = sandbox
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    /** The class's tests are done: its sandbox (the app's process) ends, and the server stand-in with it. */
    override fun afterClass() {
        super.afterClass()
        sandbox?.bootstrappedClass<Any>(AndroidHost::class.java)?.getMethod("closeServer")?.invoke(null)
    }
}

/**
 * Does what Android does before the application's onCreate: it creates the content providers that the manifest declares
 * (Firebase's and androidx.startup's initializers; Robolectric 4.18.1 leaves that off). And, as the device's setting
 * would, it puts the app's server stand-in ([server], stubs/server, started with a class's first test) into the app's
 * list of added servers, the preference that app.common.RepositoryConfigWatcher hands to the server list at the start.
 */
class AndroidHost @Inject constructor(
    @Named("runtimeSdk") runtimeSdk: Sdk,
    @Named("compileSdk") compileSdk: Sdk,
    shadowProviders: Array<ShadowProvider>,
    plugins: Array<TestEnvironmentLifecyclePlugin>
) : AndroidTestEnvironment(runtimeSdk, compileSdk, shadowProviders, plugins) {

    init {
        setInstallContentProviders(true)
        // Android's runtime has a default handler of uncaught exceptions (it ends the app) before the app starts.
        System.setProperty("robolectric.installDefaultUncaughtExceptionHandler", "true")
    }

    override fun pickInstrumentation(): Instrumentation = object : RoboMonitoringInstrumentation() {
        override fun callApplicationOnCreate(app: Application) {
            AndroidKeyStoreProvider.install()
            // A device with no credential provider: androidx.credentials then answers at once that there is none
            // (Robolectric's credential service takes the requests and never answers, so they waited for ever).
            ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
            // A device with no network time: Robolectric's network clock is its own clock, which starts in 1970. The
            // app's clock (app.time.NtpClock) then takes the NTP client's time (stubs/ntp: this machine's clock).
            ShadowSystemClock.setNetworkTimeAvailable(false)
            // Play services and the Play Store, as a phone has them: signed with Google's certificate (the one that
            // play-services-basement's GoogleSignatureVerifier checks them against, its zzn.zzc) and of a current version (24.45.33),
            // which the app's APIs accept (the sign-in client, Identity, asks for 17895000: more than the library's base version).
            // GoogleApiAvailability then answers SUCCESS, and Firebase messaging (stubs) gives the app its push token.
            val google = Signature(Class.forName("com.google.android.gms.common.zzl").getDeclaredMethod("zzf").apply { isAccessible = true }
                .invoke(Class.forName("com.google.android.gms.common.zzn").getDeclaredField("zzc").apply { isAccessible = true }.get(null)) as ByteArray)
            for (name in listOf(GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_PACKAGE, GooglePlayServicesUtilLight.GOOGLE_PLAY_STORE_PACKAGE)) {
                shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                    packageName = name
                    @Suppress("DEPRECATION")
                    versionCode = 244533035
                    @Suppress("DEPRECATION")
                    signatures = arrayOf(google)
                    applicationInfo = ApplicationInfo().apply { packageName = name; enabled = true }
                })
            }
            // One server stand-in for the sandbox, as the app has one Application in its process: Robolectric makes a new
            // Application for each test, but the app's graph (a static holder) stays, with the first server's address.
            val started = server ?: AppServer().start().also {
                server = it
                it.trustThisServer(Files.createTempDirectory("appserver").toFile())
            }
            // app.settings.AppPreferences' added server addresses (app_prefs / app_add_dpsrvadr2), in the plain form.
            app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
                .putStringSet("app_add_dpsrvadr2", setOf(started.addressEntry())).commit()
            super.callApplicationOnCreate(app)
        }
    }

    companion object {
        /** The server stand-in of the running test class (its sandbox). */
        var server: AppServer? = null

        @JvmStatic
        fun closeServer() {
            server?.close()
            server = null
        }
    }
}
