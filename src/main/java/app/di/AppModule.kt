/*
 * Supplies app-wide objects through plain factory methods that each assemble one object from the
 * collaborators passed in: loggers, a messaging data source, a screen starter, an error reporter,
 * onboarding and permissions helpers, a feature override resolver and an image loader. Nearly
 * every method is stateless and builds a fresh object per call. providePicasso is the exception:
 * it lazily creates one OkHttp disk cache and keeps it in a field, so later calls reuse it.
 */
package app.di

import android.content.Context
import app.analytics.AppEventTracker
import app.analytics3.RequestErrorReporter
import app.configuration.AppConfigurationInteractor
import app.config2.FeatureOverrideResolver
import app.core.resources.AppUtils
import app.core.resources.ResourceProvider
import app.core.resources.StoreNameProvider
import app.feature.toggle.FeatureToggleStore
import app.helpers.DeviceHelper
import app.onboarding4.OnboardingManager
import app.permissions.PermissionsManager
import app.permissions.PermissionsProviderImpl
import app.requests.LogsRepository
import app.screen.ScreenFactory
import app.settings.AppPreferences
import logging.Logger
import app.log.FileLogger as FileLoggerApi
import loggerservice.LoggerService
import errorlog.ErrorLogger
import logging2.FileLogger
import logging2.NullLogger
import messaging2.MessagingDataSource
import messaging2.MessagingDataSourceImpl
import messaging2.MessagingProviderFactoryImpl
import screenstarter.AppScreenStarter
import screenstarter.AppScreenStarterImpl
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File

class AppModule {

    /**
     * Null until the first providePicasso call, then reused by all later calls; it is only read
     * and written inside the synchronized providePicasso.
     */
    private var picassoCache: Cache? = null


    /**
     * Builds a new ScreenFactory around the given Logger on every call.
     */
    fun provideLcLogger(logger: Logger): ScreenFactory {
        return ScreenFactory(logger)
    }

    /**
     * The provider factory is created per call and is held only by the returned data source.
     */
    fun provideStorage(context: Context): MessagingDataSource {
        val providerFactory = MessagingProviderFactoryImpl(context)
        return MessagingDataSourceImpl(providerFactory)
    }

    fun provideEmptyTracker(): AppScreenStarter {
        return AppScreenStarterImpl()
    }

    fun provideLoggerService(logger: Logger): LoggerService {
        return LoggerService(logger)
    }

    fun provideErrorReporter(
        analytics: AppEventTracker,
        errorLogger: ErrorLogger
    ): RequestErrorReporter {
        return RequestErrorReporter(analytics, errorLogger)
    }

    /**
     * Logs go to the lgs subdirectory of the app cache directory, which Android may clear when
     * storage runs low; the StoreNameProvider is passed through as the second constructor
     * argument.
     */
    fun provideFileLogger(
        context: Context,
        deviceUUID: StoreNameProvider,
        repository: LogsRepository
    ): FileLoggerApi {
        return FileLogger(
            File(context.cacheDir, "lgs"),
            deviceUUID,
            repository
        )
    }

    /**
     * Returns the existing NullLogger value instead of constructing a logger, so every call yields
     * the same object.
     */
    fun provideNullLogger(): Logger {
        return NullLogger
    }

    /**
     * The constructor takes resourceUtils before appPrefs, the reverse of this method's parameter
     * order.
     */
    fun provideFeatureSettings(
        appPrefs: AppPreferences,
        resourceUtils: ResourceProvider,
        featureToggle: FeatureToggleStore
    ): OnboardingManager {
        return OnboardingManager(
            resourceUtils,
            appPrefs,
            featureToggle
        )
    }

    /**
     * Callers see only the PermissionsManager type, while the object built is
     * PermissionsProviderImpl with the arguments in parameter order.
     */
    fun provideAnalyticsHelper(
        analytics: AppEventTracker,
        appUtils: DeviceHelper,
        resourceUtils: ResourceProvider,
        appCoreUtils: AppUtils,
        appPrefs: AppPreferences
    ): PermissionsManager {
        return PermissionsProviderImpl(
            analytics,
            appUtils,
            resourceUtils,
            appCoreUtils,
            appPrefs
        )
    }

    /**
     * The lock is this AppModule instance, so two threads making the first call cannot create two
     * Cache objects over the same directory.
     */
    @Synchronized
    fun providePicasso(context: Context): Picasso {
        // Each call builds a new client and Picasso instance; they share one HTTP disk cache of
        // 100 MiB (104,857,600 bytes) in its own directory under cacheDir.
        val cache = picassoCache
            ?: Cache(File(context.cacheDir, "picasso-cache"), 100L * 1024 * 1024)
                .also { picassoCache = it }
        // Apart from the shared cache, the client uses OkHttp defaults for timeouts and connection
        // handling.
        val client = OkHttpClient
            .Builder()
            .cache(cache)
            .build()

        // Each returned Picasso keeps its own in-memory image cache, so only the disk cache is
        // shared between instances from separate calls.
        return Picasso.Builder(context)
            .downloader(OkHttp3Downloader(client))
            .build()
    }

    fun provideConfigurationRepository(
        appConfigurationInteractor: AppConfigurationInteractor,
        featureToggle: FeatureToggleStore
    ): FeatureOverrideResolver {
        return FeatureOverrideResolver(appConfigurationInteractor, featureToggle)
    }
}
