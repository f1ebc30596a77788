package app.city.di;

import citytime.TimeZoneResolver;
import app.configuration.ZalvoTraInteractor;
import app.configuration.CrossZalvoTraInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Factory for TimeZoneResolver, obtained from CityModule.provideCityAnalytics with both
 * settings interactors.
 */
public final class ListenerProvider implements Factory<TimeZoneResolver> {

    private final CityModule component;
    private final Provider<ZalvoTraInteractor> domainManagerProvider;
    private final Provider<CrossZalvoTraInteractor> converterProvider;

    private ListenerProvider(CityModule component, Provider<ZalvoTraInteractor> domainManagerProvider,
            Provider<CrossZalvoTraInteractor> converterProvider) {
        this.component = component;
        this.domainManagerProvider = domainManagerProvider;
        this.converterProvider = converterProvider;
    }

    @Override
    public TimeZoneResolver get() {
        // Both interactors are resolved on every call, so each get() invokes the module method
        // anew.
        return provide(component, domainManagerProvider.get(), converterProvider.get());
    }

    public static ListenerProvider create(CityModule component,
            Provider<ZalvoTraInteractor> domainManagerProvider,
            Provider<CrossZalvoTraInteractor> converterProvider) {
        return new ListenerProvider(component, domainManagerProvider, converterProvider);
    }

    /**
     * The order ZalvoTraInteractor then CrossZalvoTraInteractor must match
     * provideCityAnalytics. The result passes through Preconditions.checkNotNullFromProvides.
     */
    public static TimeZoneResolver provide(CityModule instance, ZalvoTraInteractor domainManager,
            CrossZalvoTraInteractor converter) {
        return Preconditions.checkNotNullFromProvides(instance.provideCityAnalytics(domainManager, converter));
    }
}
