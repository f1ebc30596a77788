/*
 * Dagger factory for PrefsLatLngProvider. create only stores the AppPreferences provider. Each get
 * asks that provider for AppPreferences and builds a new PrefsLatLngProvider, and newInstance
 * builds one directly from a given AppPreferences without going through a provider.
 */
package location6;

import app.settings.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ServiceFactory implements Factory<PrefsLatLngProvider> {
    private final Provider<AppPreferences> dependencyProvider;

    private ServiceFactory(Provider<AppPreferences> dependencyProvider) {
        this.dependencyProvider = dependencyProvider;
    }

    public static ServiceFactory create(Provider<AppPreferences> dependencyProvider) {
        return new ServiceFactory(dependencyProvider);
    }

    public static PrefsLatLngProvider newInstance(AppPreferences dependency) {
        return new PrefsLatLngProvider(dependency);
    }

    @Override
    public PrefsLatLngProvider get() {
        return newInstance(dependencyProvider.get());
    }
}
