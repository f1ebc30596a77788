package app.di.factories;

import network.httpclient.HttpClient;

import params.RequestsSpecificParams;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds a RouteRepository from an HTTP client and request params; the factory holds Provider handles
 * and resolves them only when get() runs, so building the factory creates nothing.
 */
public final class ProfileDataFactory implements Factory<RouteRepository> {
  private final Provider<HttpClient> networkClient;

  private final Provider<RequestsSpecificParams> requestsSpecificParams;

  private ProfileDataFactory(Provider<HttpClient> networkClient, Provider<RequestsSpecificParams> requestsSpecificParams) {
    this.networkClient = networkClient;
    this.requestsSpecificParams = requestsSpecificParams;
  }

  public static ProfileDataFactory create(Provider<HttpClient> networkClient, Provider<RequestsSpecificParams> requestsSpecificParams) {
    return new ProfileDataFactory(networkClient, requestsSpecificParams);
  }

  public static RouteRepository provide(HttpClient httpClient, RequestsSpecificParams requestsSpecificParams) {
    return new RouteRepository(httpClient, requestsSpecificParams);
  }

  @Override
  public RouteRepository get() {
    // Each call resolves both handles and returns a new RouteRepository; nothing is cached here.
    return provide(this.networkClient.get(), this.requestsSpecificParams.get());
  }
}
