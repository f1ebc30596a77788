/*
 * Builds CreateOrderRepository objects from five providers: HTTP client, address form, city
 * settings, client settings and a CrossCityChecker. The static create() only stores the providers.
 * get() reads all five and forwards the values through newInstance to the constructor. No instance
 * is cached, so each get() yields a new repository, while the dependencies are shared or fresh
 * according to what each provider does.
 */
package repository;

import network.httpclient.HttpClient;
import app.address2.AddressForm;
import app.configuration.CitySettingsInteractor;
import settings.ClientSettings;
import app.order2.CrossCityChecker;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CreateOrderRepositoryFactory implements Factory<CreateOrderRepository> {
    private final Provider<HttpClient> httpClientProvider;
    private final Provider<AddressForm> addressFormProvider;
    private final Provider<CitySettingsInteractor> citySettingsInteractorProvider;
    private final Provider<ClientSettings> clientSettingsProvider;
    /**
     * Supplies CrossCityChecker values for the constructor's last argument.
     */
    private final Provider<CrossCityChecker> orderTimingCheckProvider;
    private CreateOrderRepositoryFactory(Provider<HttpClient> httpClientProvider, Provider<AddressForm> addressFormProvider, Provider<CitySettingsInteractor> citySettingsInteractorProvider, Provider<ClientSettings> clientSettingsProvider, Provider<CrossCityChecker> orderTimingCheckProvider) {

        this.httpClientProvider = httpClientProvider;
        this.addressFormProvider = addressFormProvider;
        this.citySettingsInteractorProvider = citySettingsInteractorProvider;
        this.clientSettingsProvider = clientSettingsProvider;
        this.orderTimingCheckProvider = orderTimingCheckProvider;
    }

    public static CreateOrderRepositoryFactory create(Provider<HttpClient> httpClientProvider, Provider<AddressForm> addressFormProvider, Provider<CitySettingsInteractor> citySettingsInteractorProvider, Provider<ClientSettings> clientSettingsProvider, Provider<CrossCityChecker> orderTimingCheckProvider) {

        return new CreateOrderRepositoryFactory(httpClientProvider, addressFormProvider, citySettingsInteractorProvider, clientSettingsProvider, orderTimingCheckProvider);
    }

    /**
     * Direct construction path with no providers. Arguments are forwarded unchanged in this order.
     */
    public static CreateOrderRepository newInstance(HttpClient httpClient2, AddressForm addressForm, CitySettingsInteractor citySettingsInteractor, ClientSettings clientSettings, CrossCityChecker orderTimingCheck) {

        return new CreateOrderRepository(httpClient2, addressForm, citySettingsInteractor, clientSettings, orderTimingCheck);
    }

    @Override
    public CreateOrderRepository get() {
        // Reads the providers in constructor order, HTTP client first and checker last. If one
        // throws, the providers after it are never read and no repository is built.
        return newInstance(httpClientProvider.get(), addressFormProvider.get(), citySettingsInteractorProvider.get(), clientSettingsProvider.get(), orderTimingCheckProvider.get());
    }
}
