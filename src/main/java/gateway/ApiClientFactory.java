/*
 * Dagger factory for DefaultHttpClient2. get() resolves a TaggedLogger and a JSON CacheValidator
 * from its providers and passes them, with the held NetworkModule, to createBaseNetworkClient.
 */
package gateway;

import org.json.JSONObject;

import app.cache2.CacheValidator;
import app.httpclient.DefaultHttpClient2;
import app.log.TaggedLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApiClientFactory implements Factory<DefaultHttpClient2> {
  /**
   * The module is held directly rather than through a provider. Every client this factory builds
   * therefore comes from the same NetworkModule object, while the logger and validator are
   * re-resolved on each get().
   */
  private final NetworkModule module;

  private final Provider<TaggedLogger> configProvider;

  private final Provider<CacheValidator<JSONObject>> jsonProvider;

  private ApiClientFactory(NetworkModule module, Provider<TaggedLogger> configProvider,
      Provider<CacheValidator<JSONObject>> jsonProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public DefaultHttpClient2 get() {
    return provideInstance(module, configProvider.get(), jsonProvider.get());
  }

  public static ApiClientFactory create(NetworkModule module,
      Provider<TaggedLogger> configProvider, Provider<CacheValidator<JSONObject>> jsonProvider) {
    return new ApiClientFactory(module, configProvider, jsonProvider);
  }

  public static DefaultHttpClient2 provideInstance(NetworkModule module,
      TaggedLogger taggedLogger, CacheValidator<JSONObject> cacheValidator) {
    // Throws NullPointerException if createBaseNetworkClient returns null.
    return Preconditions.checkNotNullFromProvides(module.createBaseNetworkClient(taggedLogger, cacheValidator));
  }
}
