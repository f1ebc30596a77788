/*
 * Supplies a FavoriteAddressesRepository to Dagger. On each get call it reads an HttpClient and a
 * RequestsSpecificParams from its two providers and hands them to NetworkModule's provider method.
 * Instances come only from create, since the constructor is private.
 */
package app.di8;

import network.httpclient.HttpClient;
import params.RequestsSpecificParams;
import dagger.internal.Factory;
import dagger.internal.Provider;
import favorite.addresses.repository.FavoriteAddressesRepository;

import dagger.internal.Preconditions;

public final class CoreProviderFactory implements Factory<FavoriteAddressesRepository> {
  private final Provider<HttpClient> firstProvider;

  private final Provider<RequestsSpecificParams> secondProvider;

  private CoreProviderFactory(Provider<HttpClient> firstProvider,
      Provider<RequestsSpecificParams> secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public FavoriteAddressesRepository get() {
    // Both providers are queried on every call, first then second, and nothing is cached here.
    // Whether callers share one repository therefore depends on the module and the providers.
    return proxyProvideFavoriteAddressesRepository(firstProvider.get(), secondProvider.get());
  }

  public static CoreProviderFactory create(
      Provider<HttpClient> firstProvider,
      Provider<RequestsSpecificParams> secondProvider) {
    return new CoreProviderFactory(firstProvider, secondProvider);
  }

  /** Proxies {@link NetworkModule#provideFavoriteAddressesRepository(HttpClient, RequestsSpecificParams)}. */
  public static FavoriteAddressesRepository proxyProvideFavoriteAddressesRepository(
      HttpClient httpClient,
      RequestsSpecificParams requestsSpecificParams) {
    // The module's result is passed through Preconditions.checkNotNullFromProvides before being returned.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideFavoriteAddressesRepository(httpClient, requestsSpecificParams));
  }
}
