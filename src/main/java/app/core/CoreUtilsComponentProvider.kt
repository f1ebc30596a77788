/*
 * Supplies the CoreUtilsComponent factory, whose create wraps the given Context and Gson in a
 * private Component. Inside it, the bindings are built from one another through lazy delegates:
 * the error logger feeds the time provider and AppUtils, AppUtils feeds AppPreferences, and the
 * preferences feed the resource provider and the last-location source. Nothing is built while the
 * Component is constructed, so the order of the declarations does not decide the order of
 * construction. The first read of a property or accessor builds that binding together with
 * whatever it depends on.
 */
package app.core

import android.content.Context
import app.core.resources.AppUtils
import app.core.resources.ColorParser
import app.core.resources.ResourceProvider
import app.core.resources.SchedulerProvider
import app.core.resources.TimeProvider
import app.core.resources.TrueTimeProvider
import app.device3.DeviceInfo
import app.featureflags.FeatureFlagProviderFactory
import app.featuretoggle.FeatureToggleApi
import app.lifecycle.AppLifecycleObservable
import app.lifecycle.AppLifecycleObservableImpl
import app.location4.LastLocationSource
import app.location4.LastLocationSourceImpl
import app.settings.AppPreferences
import com.google.gson.Gson
import errorlog.ErrorLogger
import featuretoggle.FeatureToggles
import state2.TextPair

/**
 * The core-utils component (CoreUtilsComponent) that Dagger would generate; the tree has no generated copy.
 * CoreUtils.initialize builds it once. Each binding is one instance for the app, made on first use; the
 * scheduler, device info and error logger come from the CoreUtilsFactory module.
 */
object CoreUtilsComponentProvider {

    val factory: CoreUtilsComponent.Factory = object : CoreUtilsComponent.Factory {
        // Each create call returns a new Component with its own lazy instances, so bindings are
        // shared only within one Component.
        override fun create(context: Context, gson: Gson): CoreUtilsComponent = Component(context, gson)
    }

    /**
     * context is exposed as a property, while gson is a plain parameter that only the appPrefs
     * initializer captures.
     */
    private class Component(override val context: Context, gson: Gson) : CoreUtilsComponent {
        override val tracker: AppLifecycleObservable by lazy { AppLifecycleObservableImpl() }
        /**
         * The property names do not follow their types: storage holds the DeviceInfo from
         * createCache, router holds the time provider, and deviceInfo holds AppUtils, which is
         * built from storage, tracker and errorLogger.
         */
        override val storage: DeviceInfo by lazy { CoreUtilsFactory.createCache(context) }
        private val errorLogger: ErrorLogger by lazy { CoreUtilsFactory.createAnalytics() }
        override val router: TimeProvider by lazy { TrueTimeProvider(errorLogger) }
        override val deviceInfo: AppUtils by lazy { AppUtils(storage, context, tracker, errorLogger) }
        /**
         * Reading appPrefs first also builds deviceInfo and, through it, storage, tracker and
         * errorLogger.
         */
        private val appPrefs: AppPreferences by lazy { AppPreferences(context, deviceInfo, gson) }
        private val resourceProvider: ResourceProvider by lazy {
            ResourceProvider(context, appPrefs, deviceInfo, errorLogger)
        }
        override val repository: LastLocationSource by lazy { LastLocationSourceImpl(appPrefs) }
        override val colorParser: ColorParser by lazy { ColorParser() }
        override val config: TextPair by lazy { TextPair() }
        private val featureToggleApi: FeatureToggleApi by lazy {
            // The flag provider is created once, on the first read of featureToggleApi, and every
            // getFeatureToggleBuilder call returns that same instance.
            val featureToggles = FeatureFlagProviderFactory.createFlagProvider(context)
            object : FeatureToggleApi {
                override fun getFeatureToggleBuilder(): FeatureToggles = featureToggles
            }
        }

        /**
         * The scheduler is read from CoreUtilsFactory.coreConfig on each call rather than held as
         * a lazy binding of this Component.
         */
        override fun appScheduler(): SchedulerProvider = CoreUtilsFactory.coreConfig
        /**
         * These accessors expose the private bindings, so callers get the same logger, resource
         * provider and preferences that the other bindings were built with.
         */
        override fun errorLogger(): ErrorLogger = errorLogger
        override fun resourceUtils(): ResourceProvider = resourceProvider
        override fun appPrefs(): AppPreferences = appPrefs
        override fun appLifecycleObservable(): AppLifecycleObservable = tracker
        override fun dependency(): FeatureToggleApi = featureToggleApi
    }
}
