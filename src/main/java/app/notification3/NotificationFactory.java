/*
 * Dagger factory for com.zennomex.notification.NotificationFactory, a different class with the
 * same simple name, which is why that type is always written fully qualified. create stores four
 * providers: an Android Context, a system actions helper, a resource provider and app preferences.
 * get() reads each once and passes them to newInstance, which constructs a new instance per call.
 */
package app.notification3;

import app.core3.ResourceProvider;
import app.order.helpers.SystemActionsHelper;
import app.settings.AppPreferences;

public final class NotificationFactory implements dagger.internal.Factory<com.zennomex.notification.NotificationFactory> {
    private final dagger.internal.Provider<android.content.Context> contextProvider;

    private final dagger.internal.Provider<SystemActionsHelper> systemActionsHelperProvider;

    private final dagger.internal.Provider<ResourceProvider> resourceProviderProvider;

    private final dagger.internal.Provider<AppPreferences> appPreferencesProvider;

    /**
     * The constructor is private, so instances come only through create. The providers are stored
     * uncalled, so no Context or preferences are touched when this factory is built.
     */
    private NotificationFactory(dagger.internal.Provider<android.content.Context> contextProvider, dagger.internal.Provider<SystemActionsHelper> systemActionsHelperProvider, dagger.internal.Provider<ResourceProvider> resourceProviderProvider, dagger.internal.Provider<AppPreferences> appPreferencesProvider) {
        this.contextProvider = contextProvider;
        this.systemActionsHelperProvider = systemActionsHelperProvider;
        this.resourceProviderProvider = resourceProviderProvider;
        this.appPreferencesProvider = appPreferencesProvider;
    }

    public static NotificationFactory create(dagger.internal.Provider<android.content.Context> contextProvider, dagger.internal.Provider<SystemActionsHelper> systemActionsHelperProvider, dagger.internal.Provider<ResourceProvider> resourceProviderProvider, dagger.internal.Provider<AppPreferences> appPreferencesProvider) {
        return new NotificationFactory(contextProvider, systemActionsHelperProvider, resourceProviderProvider, appPreferencesProvider);
    }

    /**
     * Argument order must match the com.zennomex.notification.NotificationFactory constructor.
     */
    public static com.zennomex.notification.NotificationFactory newInstance(android.content.Context context, SystemActionsHelper systemActionsHelper, ResourceProvider resourceProvider, AppPreferences appPreferences) {
        return new com.zennomex.notification.NotificationFactory(context, systemActionsHelper, resourceProvider, appPreferences);
    }

    @Override
    public com.zennomex.notification.NotificationFactory get() {
        // Each get() asks all four providers afresh, in parameter order, so every new notification
        // factory gets whatever each provider returns at that moment. No instance is reused
        // between calls.
        return newInstance(contextProvider.get(), systemActionsHelperProvider.get(), resourceProviderProvider.get(), appPreferencesProvider.get());
    }
}
