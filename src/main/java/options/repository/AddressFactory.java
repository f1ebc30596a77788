/*
 * Builds OptionsRepository objects from an HttpClient provider and an ExtendedServiceSource
 * provider. get resolves both and passes them to newInstance, which constructs a fresh repository.
 */
package options.repository;

import app.settings3.ExtendedServiceSource;
import network.httpclient.HttpClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AddressFactory implements Factory<OptionsRepository> {
  /**
   * Despite the name contextSource, this holds the HttpClient provider, the first repository
   * argument.
   */
  private final Provider<HttpClient> contextSource;

  /**
   * Holds the ExtendedServiceSource provider, the second repository argument.
   */
  private final Provider<ExtendedServiceSource> clientSettings;

  private AddressFactory(Provider<HttpClient> contextSource, Provider<ExtendedServiceSource> clientSettings) {
    this.contextSource = contextSource;
    this.clientSettings = clientSettings;
  }

  public static AddressFactory create(Provider<HttpClient> contextSource,
      Provider<ExtendedServiceSource> clientSettings) {
    return new AddressFactory(contextSource, clientSettings);
  }

  public static OptionsRepository newInstance(HttpClient contextSource,
      ExtendedServiceSource clientSettings) {
    return new OptionsRepository(contextSource, clientSettings);
  }

  @Override
  public OptionsRepository get() {
    // Each call creates a new OptionsRepository; the HttpClient is resolved before the service
    // source.
    return newInstance(contextSource.get(), clientSettings.get());
  }
}
