/*
 * Builds RoutingRepository objects from an HTTP client and request parameters. The two Provider
 * handles are stored by create() and resolved only when get() runs, so building the factory
 * triggers no construction.
 */
package app.di.factories;

import network.httpclient.HttpClient;

import params.RequestsSpecificParams;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SettingsFactory implements Factory<RoutingRepository> {
  private final Provider<HttpClient> networkClient;

  private final Provider<RequestsSpecificParams> requestsSpecificParams;

  private SettingsFactory(Provider<HttpClient> networkClient, Provider<RequestsSpecificParams> requestsSpecificParams) {
    this.networkClient = networkClient;
    this.requestsSpecificParams = requestsSpecificParams;
  }

  public static SettingsFactory create(Provider<HttpClient> networkClient, Provider<RequestsSpecificParams> requestsSpecificParams) {
    return new SettingsFactory(networkClient, requestsSpecificParams);
  }

  /**
   * Usable directly by code that already holds both instances; get() calls it so construction
   * lives in one place.
   */
  public static RoutingRepository provide(HttpClient httpClient, RequestsSpecificParams requestsSpecificParams) {
    return new RoutingRepository(httpClient, requestsSpecificParams);
  }

  @Override
  public RoutingRepository get() {
    return provide(this.networkClient.get(), this.requestsSpecificParams.get());
  }
}
