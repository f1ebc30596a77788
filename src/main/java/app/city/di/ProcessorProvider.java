/*
 * Supplies a PriceCalculator by handing a CitySettingsInteractor and a CrossCitySettingsInteractor
 * to CityModule.provideOrderInteractor. create keeps the module and both providers. get reads both
 * providers on each call and delegates to the static provide. The two inputs are the types
 * ManagerProvider and ConverterProvider return, and both of those are built from a
 * SettingsRepository.
 */
package app.city.di;

import app.pricing.currency.PriceCalculator;
import app.configuration.CitySettingsInteractor;
import app.configuration.CrossCitySettingsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ProcessorProvider implements Factory<PriceCalculator> {

    /**
     * Module reference reused for every get; it is not replaced after construction.
     */
    private final CityModule component;
    private final Provider<CitySettingsInteractor> domainManagerProvider;
    private final Provider<CrossCitySettingsInteractor> converterProvider;

    private ProcessorProvider(CityModule component, Provider<CitySettingsInteractor> domainManagerProvider,
            Provider<CrossCitySettingsInteractor> converterProvider) {
        this.component = component;
        this.domainManagerProvider = domainManagerProvider;
        this.converterProvider = converterProvider;
    }

    @Override
    public PriceCalculator get() {
        // The interactor is resolved before the converter, matching provide's parameters.
        return provide(component, domainManagerProvider.get(), converterProvider.get());
    }

    public static ProcessorProvider create(CityModule component,
            Provider<CitySettingsInteractor> domainManagerProvider,
            Provider<CrossCitySettingsInteractor> converterProvider) {
        return new ProcessorProvider(component, domainManagerProvider, converterProvider);
    }

    /**
     * CitySettingsInteractor must come first and CrossCitySettingsInteractor second, as in
     * provideOrderInteractor. The result passes through Preconditions.checkNotNullFromProvides.
     */
    public static PriceCalculator provide(CityModule instance, CitySettingsInteractor domainManager,
            CrossCitySettingsInteractor domainConverter) {
        return Preconditions.checkNotNullFromProvides(instance.provideOrderInteractor(domainManager, domainConverter));
    }
}
