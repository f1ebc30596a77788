package options.repository;

import clientsettings.ClientSettings;
import app.httpclient.HttpClient2;

import uz.d_2;
import uz.i_2;

/**
 * Builds an OptionsRepository on every get() call from the HTTP client and client settings
 * providers.
 */
public final class AddressFactory implements d_2<OptionsRepository> {
  private final i_2<HttpClient2> contextSource;

  private final i_2<ClientSettings> clientSettings;

  private AddressFactory(i_2<HttpClient2> contextSource, i_2<ClientSettings> clientSettings) {
    this.contextSource = contextSource;
    this.clientSettings = clientSettings;
  }

  public static AddressFactory create(i_2<HttpClient2> contextSource,
      i_2<ClientSettings> clientSettings) {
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
