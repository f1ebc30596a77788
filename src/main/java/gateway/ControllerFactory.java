/*
 * Dagger factory for NetworkCrypto. get() resolves a CryptoRepository, KeyPreferences and a
 * TaggedLogger, then passes them to createCryptoManager on the held NetworkModule. Its inputs are
 * the types that SourceRepositoryFactory and DatabaseFactory produce, and StorageFactory takes the
 * NetworkCrypto type it yields.
 */
package gateway;

import app.log.TaggedLogger;
import app.payment.data.CryptoRepository;
import app.settings3.KeyPreferences;
import network.crypt.NetworkCrypto;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactory implements Factory<NetworkCrypto> {
  private final NetworkModule module;

  private final Provider<CryptoRepository> repositoryProvider;

  private final Provider<KeyPreferences> optionsProvider;

  private final Provider<TaggedLogger> configProvider;

  private ControllerFactory(NetworkModule module,
      Provider<CryptoRepository> repositoryProvider,
      Provider<KeyPreferences> optionsProvider, Provider<TaggedLogger> configProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.optionsProvider = optionsProvider;
    this.configProvider = configProvider;
  }

  @Override
  public NetworkCrypto get() {
    // The three providers are resolved in field order before the module method runs. If any of
    // them throws, createCryptoManager is never reached.
    return provideInstance(module, repositoryProvider.get(), optionsProvider.get(), configProvider.get());
  }

  public static ControllerFactory create(NetworkModule module,
      Provider<CryptoRepository> repositoryProvider, Provider<KeyPreferences> optionsProvider,
      Provider<TaggedLogger> configProvider) {
    return new ControllerFactory(module, repositoryProvider, optionsProvider, configProvider);
  }

  public static NetworkCrypto provideInstance(NetworkModule module,
      CryptoRepository cryptoRepository, KeyPreferences keyPreferences, TaggedLogger taggedLogger) {
    // A null returned by createCryptoManager surfaces here as a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.createCryptoManager(cryptoRepository, keyPreferences, taggedLogger));
  }
}
