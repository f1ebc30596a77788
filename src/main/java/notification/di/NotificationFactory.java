/*
 * Dagger-style factory that builds an AppNotificationFactory from an Android Context and three app
 * services. get() resolves the four providers in constructor order and hands them to provide,
 * which constructs a new AppNotificationFactory on each call.
 */
package notification.di;

import app.core.resources.ResourceProvider;
import app.helpers.DeviceHelper;
import app.settings.AppPreferences;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import com.zennomex.notification.AppNotificationFactory;

/**
 * Фабрика для {@link AppNotificationFactory}.
 */
public final class NotificationFactory implements Factory<AppNotificationFactory> {
    /**
     * Providers are kept unresolved until get(), so no Context is obtained when the factory itself
     * is created.
     */
    private final Provider<Context> contextProvider;

    private final Provider<DeviceHelper> settingsProvider;

    private final Provider<ResourceProvider> preferencesProvider;

    private final Provider<AppPreferences> resourceProvider;

    private NotificationFactory(Provider<Context> contextProvider, Provider<DeviceHelper> settingsProvider, Provider<ResourceProvider> preferencesProvider, Provider<AppPreferences> resourceProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.preferencesProvider = preferencesProvider;
        this.resourceProvider = resourceProvider;
    }

    public static NotificationFactory create(Provider<Context> contextProvider, Provider<DeviceHelper> settingsProvider, Provider<ResourceProvider> preferencesProvider, Provider<AppPreferences> resourceProvider) {
        return new NotificationFactory(contextProvider, settingsProvider, preferencesProvider, resourceProvider);
    }

    /**
     * Arguments are passed by position, so this order must match the AppNotificationFactory
     * constructor exactly.
     */
    public static AppNotificationFactory provide(Context context, DeviceHelper settings, ResourceProvider preferences, AppPreferences resource) {
        return new AppNotificationFactory(context, settings, preferences, resource);
    }

    @Override
    public AppNotificationFactory get() {
        // Each call re-queries every provider rather than caching an earlier result.
        return provide(contextProvider.get(), settingsProvider.get(), preferencesProvider.get(), resourceProvider.get());
    }
}
