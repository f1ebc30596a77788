/*
 * Builds FavoriteOrdersRepository from an HttpClient, AddressesResourceUtils and a ServiceSource.
 * create() keeps the three providers. get() resolves them in argument order and passes them to
 * createInstance(), which constructs a new repository each time.
 */
package app.session.di;

import addressresources.AddressesResourceUtils;
import app.settings3.ServiceSource;
import dagger.internal.Factory;
import dagger.internal.Provider;
import network.httpclient.HttpClient;

public final class SessionFactory implements Factory<FavoriteOrdersRepository> {
  /**
   * configProvider supplies the HttpClient, clientProvider the AddressesResourceUtils and
   * storageProvider the ServiceSource, matching the createInstance parameter order.
   */
  private final Provider<HttpClient> configProvider;

  private final Provider<AddressesResourceUtils> clientProvider;

  private final Provider<ServiceSource> storageProvider;

  private SessionFactory(
      Provider<HttpClient> configProvider,
      Provider<AddressesResourceUtils> clientProvider,
      Provider<ServiceSource> storageProvider) {
    this.configProvider = configProvider;
    this.clientProvider = clientProvider;
    this.storageProvider = storageProvider;
  }

  public static SessionFactory create(
      Provider<HttpClient> configProvider,
      Provider<AddressesResourceUtils> clientProvider,
      Provider<ServiceSource> storageProvider) {
    return new SessionFactory(configProvider, clientProvider, storageProvider);
  }

  public static FavoriteOrdersRepository createInstance(
      HttpClient config,
      AddressesResourceUtils client,
      ServiceSource storage) {
    return new FavoriteOrdersRepository(config, client, storage);
  }

  @Override
  public FavoriteOrdersRepository get() {
    // If clientProvider throws, storageProvider is never queried and no repository is built.
    return createInstance(
        configProvider.get(),
        clientProvider.get(),
        storageProvider.get()
    );
  }
}
