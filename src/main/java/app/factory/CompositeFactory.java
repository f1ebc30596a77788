/*
 * Dagger factory for FavoriteOrdersRepository, built from an HttpClient, AddressesResourceUtils
 * and a ServiceSource. The three providers captured by create are resolved on every get call,
 * first to last, and handed to newInstance; the repository is never cached here. Callers with
 * ready values can use newInstance directly.
 */
package app.factory;

import addressresources.AddressesResourceUtils;
import network.httpclient.HttpClient;
import app.settings3.ServiceSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CompositeFactory implements Factory<FavoriteOrdersRepository> {
  /**
   * providerA, providerB and providerC map to the constructor's first, second and third arguments.
   */
  private final Provider<HttpClient> providerA;

  private final Provider<AddressesResourceUtils> providerB;

  private final Provider<ServiceSource> providerC;

  private CompositeFactory(
      Provider<HttpClient> httpClientProvider,
      Provider<AddressesResourceUtils> addressFormProvider,
      Provider<ServiceSource> requestsSpecificParamsProvider) {
    this.providerA = httpClientProvider;
    this.providerB = addressFormProvider;
    this.providerC = requestsSpecificParamsProvider;
  }

  public static CompositeFactory create(
      Provider<HttpClient> httpClientProvider,
      Provider<AddressesResourceUtils> addressFormProvider,
      Provider<ServiceSource> requestsSpecificParamsProvider) {
    return new CompositeFactory(httpClientProvider, addressFormProvider, requestsSpecificParamsProvider);
  }

  public static FavoriteOrdersRepository newInstance(
      HttpClient httpClient,
      AddressesResourceUtils addressForm,
      ServiceSource requestsSpecificParams) {
    return new FavoriteOrdersRepository(httpClient, addressForm, requestsSpecificParams);
  }

  @Override
  public FavoriteOrdersRepository get() {
    // Each provider decides itself whether its value is shared or fresh.
    return newInstance(
        providerA.get(),
        providerB.get(),
        providerC.get());
  }
}
