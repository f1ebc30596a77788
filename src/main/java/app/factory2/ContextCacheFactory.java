/*
 * Dagger factory for ClientPrefs. Each get call takes a Context from the held provider and builds
 * a new ClientPrefs from it, so nothing is kept between calls. create wraps a provider, and
 * newContextCache builds from a Context directly.
 */
package app.factory2;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContextCacheFactory implements Factory<ClientPrefs> {
  private final Provider<Context> provider;

  private ContextCacheFactory(Provider<Context> provider) {
    this.provider = provider;
  }

  public static ContextCacheFactory create(Provider<Context> provider) {
    return new ContextCacheFactory(provider);
  }

  public static ClientPrefs newContextCache(Context context) {
    return new ClientPrefs(context);
  }

  @Override
  public ClientPrefs get() {
    return newContextCache(provider.get());
  }
}
