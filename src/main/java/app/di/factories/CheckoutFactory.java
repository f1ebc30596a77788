/*
 * Builds NearestCarsRepository objects from an HTTP client, request parameters and a tariff
 * service source. create() stores three Provider handles without resolving them; get() resolves
 * all three and passes them to the static provide(), which calls the repository constructor in
 * that argument order.
 */
package app.di.factories;

import network.httpclient.HttpClient;

import eta.util.TariffServiceSource;

import params.RequestsSpecificParams;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CheckoutFactory implements Factory<NearestCarsRepository> {
  private final Provider<HttpClient> networkClient;

  private final Provider<RequestsSpecificParams> requestsSpecificParams;

  private final Provider<TariffServiceSource> tariffServiceSource;

  /**
   * Private so instances come only from create(); the handles are kept as given, with no null
   * check.
   */
  private CheckoutFactory(Provider<HttpClient> networkClient, Provider<RequestsSpecificParams> requestsSpecificParams,
                          Provider<TariffServiceSource> tariffServiceSource) {
    this.networkClient = networkClient;
    this.requestsSpecificParams = requestsSpecificParams;
    this.tariffServiceSource = tariffServiceSource;
  }

  public static CheckoutFactory create(Provider<HttpClient> networkClient, Provider<RequestsSpecificParams> requestsSpecificParams,
                                       Provider<TariffServiceSource> tariffServiceSource) {
    return new CheckoutFactory(networkClient, requestsSpecificParams, tariffServiceSource);
  }

  /**
   * Argument order matches the repository constructor: client, params, then tariff source; callers
   * holding ready instances can use this without a factory.
   */
  public static NearestCarsRepository provide(HttpClient httpClient, RequestsSpecificParams requestsSpecificParams,
                                              TariffServiceSource tariffServiceSource) {
    return new NearestCarsRepository(httpClient, requestsSpecificParams, tariffServiceSource);
  }

  @Override
  public NearestCarsRepository get() {
    // All three handles are resolved on every call, so each call yields a new repository; whether
    // the dependencies are shared depends on the Provider given to create.
    return provide(this.networkClient.get(), this.requestsSpecificParams.get(), this.tariffServiceSource.get());
  }
}
