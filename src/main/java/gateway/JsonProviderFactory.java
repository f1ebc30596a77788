/*
 * Dagger factory for the JSON CacheValidator, with no dependencies. get() calls
 * createJsonValidator on the held NetworkModule and rejects null with NullPointerException.
 * ApiClientFactory and StorageFactory both take this validator type.
 */
package gateway;

import org.json.JSONObject;

import app.cache2.CacheValidator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class JsonProviderFactory implements Factory<CacheValidator<JSONObject>> {
  private final NetworkModule module;

  private JsonProviderFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public CacheValidator<JSONObject> get() {
    return provideInstance(module);
  }

  public static JsonProviderFactory create(NetworkModule module) {
    return new JsonProviderFactory(module);
  }

  public static CacheValidator<JSONObject> provideInstance(NetworkModule module) {
    return Preconditions.checkNotNullFromProvides(module.createJsonValidator());
  }
}
