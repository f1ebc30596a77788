/*
 * Supplies a CallUtils built by CityModule.provideCallInteractor from three inputs: a
 * CitySettingsInteractor, a CrossCitySettingsInteractor and a CallRepository. Those are the types
 * that ManagerProvider, ConverterProvider and RepositoryProvider in this package return. Each
 * input arrives through its own provider. get resolves all three on every call and passes them in
 * declaration order to the static provide, and no result is kept between calls.
 */
package app.city.di;

import app.settings.utils.CallUtils;
import app.settings.repository.CallRepository;
import app.configuration.CitySettingsInteractor;
import app.configuration.CrossCitySettingsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GatewayProvider implements Factory<CallUtils> {

    /**
     * Module whose provideCallInteractor builds every CallUtils this factory returns.
     */
    private final CityModule component;
    private final Provider<CitySettingsInteractor> domainManagerProvider;
    private final Provider<CrossCitySettingsInteractor> domainConverterProvider;
    private final Provider<CallRepository> repositoryProvider;

    private GatewayProvider(CityModule component, Provider<CitySettingsInteractor> domainManagerProvider,
            Provider<CrossCitySettingsInteractor> domainConverterProvider,
            Provider<CallRepository> repositoryProvider) {
        this.component = component;
        this.domainManagerProvider = domainManagerProvider;
        this.domainConverterProvider = domainConverterProvider;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public CallUtils get() {
        // Providers are queried left to right. If one throws, the later ones are not queried and
        // the module is never called.
        return provide(component, domainManagerProvider.get(), domainConverterProvider.get(), repositoryProvider.get());
    }

    public static GatewayProvider create(CityModule component,
            Provider<CitySettingsInteractor> domainManagerProvider,
            Provider<CrossCitySettingsInteractor> domainConverterProvider,
            Provider<CallRepository> repositoryProvider) {
        return new GatewayProvider(component, domainManagerProvider, domainConverterProvider, repositoryProvider);
    }

    /**
     * The argument order domainManager, domainConverter, apiClient must match
     * provideCallInteractor. The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static CallUtils provide(CityModule instance, CitySettingsInteractor domainManager,
            CrossCitySettingsInteractor domainConverter, CallRepository apiClient) {
        return Preconditions.checkNotNullFromProvides(instance.provideCallInteractor(domainManager, domainConverter, apiClient));
    }
}
