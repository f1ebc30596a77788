/*
 * Supplies a ConfigCache from CityModule.provideCitySettingsWatcher, which takes a
 * CitySettingsInteractor and a TaggedLogger. get resolves the interactor first and the logger
 * second on each call, then defers to the static provide. The same static method lets a caller
 * skip the providers when both values are already at hand. The interactor input is the type that
 * ManagerProvider produces.
 */
package app.city.di;

import app.log.TaggedLogger;
import app.configuration.CitySettingsInteractor;
import appconfig.ConfigCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class HelperProvider implements Factory<ConfigCache> {

    private final CityModule component;
    private final Provider<CitySettingsInteractor> domainManagerProvider;
    private final Provider<TaggedLogger> loggerProvider;

    private HelperProvider(CityModule component, Provider<CitySettingsInteractor> domainManagerProvider,
            Provider<TaggedLogger> loggerProvider) {
        this.component = component;
        this.domainManagerProvider = domainManagerProvider;
        this.loggerProvider = loggerProvider;
    }

    @Override
    public ConfigCache get() {
        // Lookups are fresh on each call; this class holds no built ConfigCache.
        return provide(component, domainManagerProvider.get(), loggerProvider.get());
    }

    public static HelperProvider create(CityModule component,
            Provider<CitySettingsInteractor> domainManagerProvider, Provider<TaggedLogger> loggerProvider) {
        return new HelperProvider(component, domainManagerProvider, loggerProvider);
    }

    /**
     * The module result is routed through Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static ConfigCache provide(CityModule instance, CitySettingsInteractor citySettingsInteractor,
            TaggedLogger taggedLogger) {
        return Preconditions.checkNotNullFromProvides(
                instance.provideCitySettingsWatcher(citySettingsInteractor, taggedLogger));
    }
}
