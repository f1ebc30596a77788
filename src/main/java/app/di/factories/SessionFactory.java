package app.di.factories;

import app.httpclient.HttpClient2;

import requests.RequestsSpecificParams;

import uz.d_2;
import uz.i_2;

/**
 * Builds a DriversRepository from the HTTP client and request params; the handles are kept
 * unresolved until get().
 */
public final class SessionFactory implements d_2<DriversRepository> {
  private final i_2<HttpClient2> networkClient;

  private final i_2<RequestsSpecificParams> requestsSpecificParams;

  private SessionFactory(i_2<HttpClient2> networkClient, i_2<RequestsSpecificParams> requestsSpecificParams) {
    this.networkClient = networkClient;
    this.requestsSpecificParams = requestsSpecificParams;
  }

  public static SessionFactory create(i_2<HttpClient2> networkClient, i_2<RequestsSpecificParams> requestsSpecificParams) {
    return new SessionFactory(networkClient, requestsSpecificParams);
  }

  public static DriversRepository provide(HttpClient2 httpClient, RequestsSpecificParams requestsSpecificParams) {
    return new DriversRepository(httpClient, requestsSpecificParams);
  }

  @Override
  public DriversRepository get() {
    // Returns a new DriversRepository on every call, resolving both handles again each time.
    return provide(this.networkClient.get(), this.requestsSpecificParams.get());
  }
}
