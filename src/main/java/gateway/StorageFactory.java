/*
 * Dagger factory for HttpClient. get() resolves a NetworkCrypto, a TaggedLogger and a JSON
 * CacheValidator and passes them to createNetworkClient on the held NetworkModule. The
 * NetworkCrypto type is the one ControllerFactory builds, so resolving this client goes through
 * that factory's own inputs first.
 */
package gateway;

import org.json.JSONObject;

import app.cache2.CacheValidator;
import network.httpclient.HttpClient;
import app.log.TaggedLogger;
import network.crypt.NetworkCrypto;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Builds the HttpClient that depends on the crypto component, logger and JSON validator.
 */
public final class StorageFactory implements Factory<HttpClient> {
  private final NetworkModule module;

  private final Provider<NetworkCrypto> keyProvider;

  /**
   * Despite its name, this provider yields the TaggedLogger that goes in as the second argument to
   * createNetworkClient.
   */
  private final Provider<TaggedLogger> settingsProvider;

  private final Provider<CacheValidator<JSONObject>> jsonProvider;

  private StorageFactory(NetworkModule module, Provider<NetworkCrypto> keyProvider,
      Provider<TaggedLogger> settingsProvider,
      Provider<CacheValidator<JSONObject>> jsonProvider) {
    this.module = module;
    this.keyProvider = keyProvider;
    this.settingsProvider = settingsProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public HttpClient get() {
    // Providers are resolved left to right: crypto, then logger, then validator. An exception from
    // an earlier one skips the later ones.
    return provideInstance(module, keyProvider.get(), settingsProvider.get(), jsonProvider.get());
  }

  public static StorageFactory create(NetworkModule module, Provider<NetworkCrypto> keyProvider,
      Provider<TaggedLogger> settingsProvider,
      Provider<CacheValidator<JSONObject>> jsonProvider) {
    return new StorageFactory(module, keyProvider, settingsProvider, jsonProvider);
  }

  public static HttpClient provideInstance(NetworkModule module, NetworkCrypto networkCrypto,
      TaggedLogger taggedLogger, CacheValidator<JSONObject> cacheValidator) {
    // A null from createNetworkClient stops here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.createNetworkClient(networkCrypto, taggedLogger, cacheValidator));
  }
}
