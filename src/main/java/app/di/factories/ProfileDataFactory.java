package app.di.factories;

import app.httpclient.HttpClient2;

import requests.RequestsSpecificParams;

import uz.d_2;
import uz.i_2;

/**
 * Builds a RouteRepository from an HTTP client and request params; the factory holds i_2 handles
 * and resolves them only when get() runs, so building the factory creates nothing.
 */
public final class ProfileDataFactory implements d_2<RouteRepository> {
  private final i_2<HttpClient2> networkClient;

  private final i_2<RequestsSpecificParams> requestsSpecificParams;

  private ProfileDataFactory(i_2<HttpClient2> networkClient, i_2<RequestsSpecificParams> requestsSpecificParams) {
    this.networkClient = networkClient;
    this.requestsSpecificParams = requestsSpecificParams;
  }

  public static ProfileDataFactory create(i_2<HttpClient2> networkClient, i_2<RequestsSpecificParams> requestsSpecificParams) {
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
