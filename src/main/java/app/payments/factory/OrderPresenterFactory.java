/*
 * Supplies RegionsInteractor instances by passing a city service provider, city service prefs and
 * a logger to RulesEngineFactory.create. create stores the engine and three providers. Each get()
 * pulls fresh values from the providers and delegates to provideRegionsInteractor, so nothing is
 * cached here.
 */
package app.payments.factory;

import app.prefs3.CityServicePrefs;
import cityservice.CityServiceProvider;
import logging.Logger;
import regions.RegionsInteractor;

public final class OrderPresenterFactory implements dagger.internal.Factory<RegionsInteractor> {
    /**
     * Held directly rather than as a provider, so every get() uses this one engine instance.
     */
    private final RulesEngineFactory askAnalytics;
    private final dagger.internal.Provider<CityServiceProvider> dataInteractor;
    private final dagger.internal.Provider<CityServicePrefs> preCityId;
    private final dagger.internal.Provider<Logger> productInteractor;

    private OrderPresenterFactory(final RulesEngineFactory rulesEngineFactory, final dagger.internal.Provider<CityServiceProvider> provider, final dagger.internal.Provider<CityServicePrefs> provider2, final dagger.internal.Provider<Logger> provider3) {
        askAnalytics = rulesEngineFactory;
        dataInteractor = provider;
        preCityId = provider2;
        productInteractor = provider3;
    }

    /**
     * Static, so it can run without a factory instance. A null result from the engine's create
     * throws NullPointerException instead of being returned.
     */
    public static RegionsInteractor provideRegionsInteractor(final RulesEngineFactory rulesEngineFactory, final CityServiceProvider cityServiceProvider, final CityServicePrefs cityServicePrefs, final Logger logger) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(rulesEngineFactory.create(cityServiceProvider, cityServicePrefs, logger));
    }

    public static OrderPresenterFactory create(final RulesEngineFactory rulesEngineFactory, final dagger.internal.Provider<CityServiceProvider> provider, final dagger.internal.Provider<CityServicePrefs> provider2, final dagger.internal.Provider<Logger> provider3) {
        return new OrderPresenterFactory(rulesEngineFactory, provider, provider2, provider3);
    }

    @Override
    public RegionsInteractor get() {
        return provideRegionsInteractor(askAnalytics, dataInteractor.get(), preCityId.get(), productInteractor.get());
    }
}
