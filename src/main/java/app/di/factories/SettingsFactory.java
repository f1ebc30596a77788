package app.di.factories;

import app.httpclient.HttpClient2;

import requests.RequestsSpecificParams;

import uz.d_2;
import uz.i_2;

/**
 * Builds a RoutingRepository from the HTTP client and request params; nothing is resolved until
 * get() runs.
 */
public final class SettingsFactory implements d_2<RoutingRepository> {
  private final i_2<HttpClient2> networkClient;

  private final i_2<RequestsSpecificParams> requestsSpecificParams;

  private SettingsFactory(i_2<HttpClient2> networkClient, i_2<RequestsSpecificParams> requestsSpecificParams) {
    this.networkClient = networkClient;
    this.requestsSpecificParams = requestsSpecificParams;
  }

  public static SettingsFactory create(i_2<HttpClient2> networkClient, i_2<RequestsSpecificParams> requestsSpecificParams) {
    return new SettingsFactory(networkClient, requestsSpecificParams);
  }

  public static RoutingRepository provide(HttpClient2 httpClient, RequestsSpecificParams requestsSpecificParams) {
    return new RoutingRepository(httpClient, requestsSpecificParams);
  }

  @Override
  public RoutingRepository get() {
    // Returns a new RoutingRepository on each call; nothing is kept between calls.
    return provide(this.networkClient.get(), this.requestsSpecificParams.get());
  }
}
