/*
 * Builds app-wide services shared through the root graph. Each provider is marked @Singleton, so
 * the component creates the object once and reuses it. Most providers just pass injected
 * collaborators into a constructor. The file logger and the image loader also choose storage under
 * the app's cache directory.
 */
package app.di4

import android.content.Context
import app.analytics.AnalyticsEvents
import app.config.ConfigurationModeResolver
import app.core3.DeviceUtils
import app.core3.DeviceUuid
import app.core3.ResourceProvider
import app.eventlog.EventLogger

import app.log.FileLogger
import app.log.TaggedLogger
import app.logging2.AppLogger
import app.logging2.FileLoggerImpl
import app.messaging.MessagingProviderFactory
import app.messaging.MessagingTokenRepository
import app.messaging.MessagingTokenSource
import app.order.helpers.SystemActionsHelper
import app.payment.data.LogsRepository
import app.permissions.PermissionHost
import app.permissions.PermissionsProviderImp
import app.platforminfo.PlatformInfoProvider
import app.platforminfo.PlatformInfoProviderImpl
import app.settings.AppPreferences
import app.screen.ScreenFactory
import app.configuration.AppConfigurationInteractor
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import dagger.Module
import dagger.Provides
import featuretoggle.FeatureToggles
import java.io.File
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.OkHttpClient
import onboarding.OnboardingManager

@Module
class AppModule {

    /**
     * The messaging token source is built on a provider factory that receives the injected
     * Context.
     */
    @Provides
    @Singleton
    fun provideMessagingTokenSource(context: Context): MessagingTokenSource =
        MessagingTokenRepository(MessagingProviderFactory(context))

    @Provides
    @Singleton
    fun provideScreenFactory(logger: TaggedLogger) = ScreenFactory(logger)

    @Provides
    @Singleton
    fun providePlatformInfoProvider(): PlatformInfoProvider = PlatformInfoProviderImpl()

    @Provides
    @Singleton
    fun provideEventLogger(logger : TaggedLogger): EventLogger {
        return EventLogger(logger)
    }
    @Provides
    @Singleton
    fun provideFileLogger(
        context: Context,
        deviceUUID: DeviceUuid,
        repository: LogsRepository
    ): FileLogger {
        // Log files are kept in the "lgs" subfolder of cacheDir, which the system may clear when
        // storage runs low.
        return FileLoggerImpl(File(context.cacheDir, "lgs"), deviceUUID, repository)
    }

    @Provides
    @Singleton
    fun provideTaggedLogger(): TaggedLogger {
        // Returns the existing process-wide AppLogger instance instead of building one. Injected
        // logging and direct access to AppLogger.instance therefore use the same object.
        return AppLogger.instance
    }

    @Provides
    @Singleton
    fun provideOnboardingManager(
            appPrefs: AppPreferences,
            resourceUtils: ResourceProvider,
            featureToggle: FeatureToggles
    ): OnboardingManager {
        // The constructor takes resources first and preferences second, which differs from this
        // method's parameter order.
        return OnboardingManager(resourceUtils, appPrefs, featureToggle)
    }

    @Provides
    @Singleton
    fun providePermissionHost(
            analytics: AnalyticsEvents,
            appUtils: SystemActionsHelper,
            resourceUtils: ResourceProvider,
            appCoreUtils: DeviceUtils,
            appPrefs: AppPreferences
    ): PermissionHost = PermissionsProviderImp(analytics, appUtils, resourceUtils, appCoreUtils, appPrefs)

    @Provides
    @Singleton
    fun providePicasso(context: Context): Picasso {
        // This custom OkHttp downloader replaces Picasso's default loader, so image requests go
        // through the disk cache configured here.
        val downloader = OkHttp3Downloader(
            OkHttpClient.Builder()
                .cache(Cache(File(context.cacheDir, "picasso-cache"), 100 * 1024 * 1024L))
                .build()
        )
        return Picasso.Builder(context)
            .downloader(downloader)
            .build()
    }

    @Provides
    @Singleton
    fun provideConfigurationModeResolver(
        appConfigurationInteractor: AppConfigurationInteractor,
        featureToggle: FeatureToggles
    ) = ConfigurationModeResolver(appConfigurationInteractor, featureToggle)
}
