/*
 * Dagger Factory that makes a new ExternalLinkOpener on each get() from the Context its provider
 * gives. create() wraps the provider, and newInstance() does the construction.
 */
package app.core3;

import android.content.Context;

public final class CacheFactory implements dagger.internal.Factory<ExternalLinkOpener> {
  private final dagger.internal.Provider<Context> contextProvider;

  private CacheFactory(dagger.internal.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ExternalLinkOpener get() {
    return newInstance(contextProvider.get());
  }

  public static CacheFactory create(dagger.internal.Provider<Context> contextProvider) {
    return new CacheFactory(contextProvider);
  }

  public static ExternalLinkOpener newInstance(Context context) {
    return new ExternalLinkOpener(context);
  }
}
