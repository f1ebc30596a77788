package options.repository;

import clientsettings.ClientSettings;
import app.httpclient.HttpClient2;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds an OptionsRepository on every get() call from the HTTP client and client settings
 * providers.
 */
public final class AddressFactory implements Factory<OptionsRepository> {
  private final Provider<HttpClient2> contextSource;

  private final Provider<ClientSettings> clientSettings;

  private AddressFactory(Provider<HttpClient2> contextSource, Provider<ClientSettings> clientSettings) {
    this.contextSource = contextSource;
    this.clientSettings = clientSettings;
  }

  public static AddressFactory create(Provider<HttpClient2> contextSource,
      Provider<ClientSettings> clientSettings) {
    return new AddressFactory(contextSource, clientSettings);
  }

  public static OptionsRepository newInstance(HttpClient2 contextSource,
      ClientSettings clientSettings) {
    return new OptionsRepository(contextSource, clientSettings);
  }

  @Override
  public OptionsRepository get() {
    // Both providers are resolved on each call, so the repository sees whatever instances they
    // return at that moment.
    return newInstance(contextSource.get(), clientSettings.get());
  }
}
