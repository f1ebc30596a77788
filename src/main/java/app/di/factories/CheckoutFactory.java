package app.di.factories;

import app.httpclient.HttpClient2;

import eta.util.TariffServiceSource;

import requests.RequestsSpecificParams;

import uz.d_2;
import uz.i_2;

/**
 * Builds a NearestCarsRepository, which needs the TariffServiceSource in addition to the HTTP
 * client and request params that the other repository factories take.
 */
public final class CheckoutFactory implements d_2<NearestCarsRepository> {
  private final i_2<HttpClient2> networkClient;

  private final i_2<RequestsSpecificParams> requestsSpecificParams;

  private final i_2<TariffServiceSource> tariffServiceSource;

  private CheckoutFactory(i_2<HttpClient2> networkClient, i_2<RequestsSpecificParams> requestsSpecificParams,
                          i_2<TariffServiceSource> tariffServiceSource) {
    this.networkClient = networkClient;
    this.requestsSpecificParams = requestsSpecificParams;
    this.tariffServiceSource = tariffServiceSource;
  }

  public static CheckoutFactory create(i_2<HttpClient2> networkClient, i_2<RequestsSpecificParams> requestsSpecificParams,
                                       i_2<TariffServiceSource> tariffServiceSource) {
    return new CheckoutFactory(networkClient, requestsSpecificParams, tariffServiceSource);
  }

  /**
   * The argument order must match the NearestCarsRepository constructor: client, params, then the
   * tariff source.
   */
  public static NearestCarsRepository provide(HttpClient2 httpClient, RequestsSpecificParams requestsSpecificParams,
                                              TariffServiceSource tariffServiceSource) {
    return new NearestCarsRepository(httpClient, requestsSpecificParams, tariffServiceSource);
  }

  @Override
  public NearestCarsRepository get() {
    // All three handles are resolved on every call, so each call yields a new repository; whether
    // the dependencies are shared depends on the i_2 given to create.
    return provide(this.networkClient.get(), this.requestsSpecificParams.get(), this.tariffServiceSource.get());
  }
}
