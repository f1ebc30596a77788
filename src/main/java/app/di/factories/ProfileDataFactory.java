package app.di.factories;

import app.httpclient.HttpClient2;

import params.RequestsSpecificParams;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds a RouteRepository from an HTTP client and request params; the factory holds Provider handles
 * and resolves them only when get() runs, so building the factory creates nothing.
 */
public final class ProfileDataFactory implements Factory<RouteRepository> {
  private final Provider<HttpClient2> networkClient;

  private final Provider<RequestsSpecificParams> requestsSpecificParams;

  private ProfileDataFactory(Provider<HttpClient2> networkClient, Provider<RequestsSpecificParams> requestsSpecificParams) {
    this.networkClient = networkClient;
    this.requestsSpecificParams = requestsSpecificParams;
  }

  public static ProfileDataFactory create(Provider<HttpClient2> networkClient, Provider<RequestsSpecificParams> requestsSpecificParams) {
    return new ProfileDataFactory(networkClient, requestsSpecificParams);
  }

  public static RouteRepository provide(HttpClient2 httpClient, RequestsSpecificParams requestsSpecificParams) {
    return new RouteRepository(httpClient, requestsSpecificParams);
  }

  @Override
  public RouteRepository get() {
    // Each call resolves both handles and returns a new RouteRepository; nothing is cached here.
    return provide(this.networkClient.get(), this.requestsSpecificParams.get());
  }
}
