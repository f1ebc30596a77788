/*
 * Builds DriversRepository objects from an HTTP client and request parameters, resolving both
 * Provider handles inside get() and handing them to provide(), so each get() call constructs a new
 * repository.
 */
package app.di.factories;

import network.httpclient.HttpClient;

import params.RequestsSpecificParams;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SessionFactory implements Factory<DriversRepository> {
  private final Provider<HttpClient> networkClient;

  private final Provider<RequestsSpecificParams> requestsSpecificParams;

  private SessionFactory(Provider<HttpClient> networkClient, Provider<RequestsSpecificParams> requestsSpecificParams) {
    this.networkClient = networkClient;
    this.requestsSpecificParams = requestsSpecificParams;
  }

  public static SessionFactory create(Provider<HttpClient> networkClient, Provider<RequestsSpecificParams> requestsSpecificParams) {
    return new SessionFactory(networkClient, requestsSpecificParams);
  }

  public static DriversRepository provide(HttpClient httpClient, RequestsSpecificParams requestsSpecificParams) {
    return new DriversRepository(httpClient, requestsSpecificParams);
  }

  @Override
  public DriversRepository get() {
    // The client is resolved before the params, since Java evaluates arguments left to right; an
    // exception from either Provider propagates and no repository is built.
    return provide(this.networkClient.get(), this.requestsSpecificParams.get());
  }
}
