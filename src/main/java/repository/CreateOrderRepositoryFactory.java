package repository;

import app.httpclient.HttpClient2;
import app.address2.AddressForm;
import appconfig.ZalvoTraInteractor;
import settings.ClientSettings;
import app.order.OrderTimingCheck;

import uz.d_2;
import uz.i_2;

/**
 * Creates a CreateOrderRepository from five providers that are read in constructor order.
 */
public final class CreateOrderRepositoryFactory implements d_2<CreateOrderRepository> {
    private final i_2<HttpClient2> httpClientProvider;
    private final i_2<AddressForm> addressFormProvider;
    private final i_2<ZalvoTraInteractor> zalvoTraInteractorProvider;
    private final i_2<ClientSettings> clientSettingsProvider;
    private final i_2<OrderTimingCheck> orderTimingCheckProvider;
    private CreateOrderRepositoryFactory(i_2<HttpClient2> httpClientProvider, i_2<AddressForm> addressFormProvider, i_2<ZalvoTraInteractor> zalvoTraInteractorProvider, i_2<ClientSettings> clientSettingsProvider, i_2<OrderTimingCheck> orderTimingCheckProvider) {

        this.httpClientProvider = httpClientProvider;
        this.addressFormProvider = addressFormProvider;
        this.zalvoTraInteractorProvider = zalvoTraInteractorProvider;
        this.clientSettingsProvider = clientSettingsProvider;
        this.orderTimingCheckProvider = orderTimingCheckProvider;
    }

    public static CreateOrderRepositoryFactory create(i_2<HttpClient2> httpClientProvider, i_2<AddressForm> addressFormProvider, i_2<ZalvoTraInteractor> zalvoTraInteractorProvider, i_2<ClientSettings> clientSettingsProvider, i_2<OrderTimingCheck> orderTimingCheckProvider) {

        return new CreateOrderRepositoryFactory(httpClientProvider, addressFormProvider, zalvoTraInteractorProvider, clientSettingsProvider, orderTimingCheckProvider);
    }

    /**
     * The argument order must match the repository constructor; several of these types could be
     * swapped by mistake in an edit.
     */
    public static CreateOrderRepository newInstance(HttpClient2 httpClient2, AddressForm addressForm, ZalvoTraInteractor zalvoTraInteractor, ClientSettings clientSettings, OrderTimingCheck orderTimingCheck) {

        return new CreateOrderRepository(httpClient2, addressForm, zalvoTraInteractor, clientSettings, orderTimingCheck);
    }

    @Override
    public CreateOrderRepository get() {
        // Each call reads all five providers and builds a fresh repository.
        return newInstance(httpClientProvider.get(), addressFormProvider.get(), zalvoTraInteractorProvider.get(), clientSettingsProvider.get(), orderTimingCheckProvider.get());
    }
}
