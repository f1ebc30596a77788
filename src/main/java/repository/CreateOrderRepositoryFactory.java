package repository;

import network.httpclient.HttpClient;
import app.address2.AddressForm;
import app.configuration.ZalvoTraInteractor;
import settings.ClientSettings;
import app.order2.CrossCityChecker;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Creates a CreateOrderRepository from five providers that are read in constructor order.
 */
public final class CreateOrderRepositoryFactory implements Factory<CreateOrderRepository> {
    private final Provider<HttpClient> httpClientProvider;
    private final Provider<AddressForm> addressFormProvider;
    private final Provider<ZalvoTraInteractor> zalvoTraInteractorProvider;
    private final Provider<ClientSettings> clientSettingsProvider;
    private final Provider<CrossCityChecker> orderTimingCheckProvider;
    private CreateOrderRepositoryFactory(Provider<HttpClient> httpClientProvider, Provider<AddressForm> addressFormProvider, Provider<ZalvoTraInteractor> zalvoTraInteractorProvider, Provider<ClientSettings> clientSettingsProvider, Provider<CrossCityChecker> orderTimingCheckProvider) {

        this.httpClientProvider = httpClientProvider;
        this.addressFormProvider = addressFormProvider;
        this.zalvoTraInteractorProvider = zalvoTraInteractorProvider;
        this.clientSettingsProvider = clientSettingsProvider;
        this.orderTimingCheckProvider = orderTimingCheckProvider;
    }

    public static CreateOrderRepositoryFactory create(Provider<HttpClient> httpClientProvider, Provider<AddressForm> addressFormProvider, Provider<ZalvoTraInteractor> zalvoTraInteractorProvider, Provider<ClientSettings> clientSettingsProvider, Provider<CrossCityChecker> orderTimingCheckProvider) {

        return new CreateOrderRepositoryFactory(httpClientProvider, addressFormProvider, zalvoTraInteractorProvider, clientSettingsProvider, orderTimingCheckProvider);
    }

    /**
     * The argument order must match the repository constructor; several of these types could be
     * swapped by mistake in an edit.
     */
    public static CreateOrderRepository newInstance(HttpClient httpClient2, AddressForm addressForm, ZalvoTraInteractor zalvoTraInteractor, ClientSettings clientSettings, CrossCityChecker orderTimingCheck) {

        return new CreateOrderRepository(httpClient2, addressForm, zalvoTraInteractor, clientSettings, orderTimingCheck);
    }

    @Override
    public CreateOrderRepository get() {
        // Each call reads all five providers and builds a fresh repository.
        return newInstance(httpClientProvider.get(), addressFormProvider.get(), zalvoTraInteractorProvider.get(), clientSettingsProvider.get(), orderTimingCheckProvider.get());
    }
}
