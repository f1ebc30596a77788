/*
 * Dagger factory that creates a new MessagingRepository on every get, reading the HttpClient
 * provider and then the RequestsSpecificParams provider. newInstance does the construction for
 * callers that already hold both values.
 */
package app.factory.item;

import network.httpclient.HttpClient;
import params.RequestsSpecificParams;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ItemFactory implements Factory<MessagingRepository> {
  private final Provider<HttpClient> firstProvider;

  private final Provider<RequestsSpecificParams> secondProvider;

  private ItemFactory(Provider<HttpClient> firstProvider,
      Provider<RequestsSpecificParams> secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public MessagingRepository get() {
    return newInstance(firstProvider.get(), secondProvider.get());
  }

  public static ItemFactory create(Provider<HttpClient> firstProvider,
      Provider<RequestsSpecificParams> secondProvider) {
    // The private constructor leaves create as the only way to get a factory.
    return new ItemFactory(firstProvider, secondProvider);
  }

  public static MessagingRepository newInstance(HttpClient httpClient,
      RequestsSpecificParams requestsSpecificParams) {
    return new MessagingRepository(httpClient, requestsSpecificParams);
  }
}
