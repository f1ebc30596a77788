/*
 * Dagger factory for InAppUpdatePrefs: get() fetches a Context from contextProvider and constructs
 * a new InAppUpdatePrefs with it, so every call yields a separate object unless the factory is
 * wrapped by a scope.
 */
package app.storage;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContextFactory implements Factory<InAppUpdatePrefs> {
  private final Provider<Context> contextProvider;

  private ContextFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextFactory create(Provider<Context> contextProvider) {
    return new ContextFactory(contextProvider);
  }

  public static InAppUpdatePrefs newInstance(Context context) {
    return new InAppUpdatePrefs(context);
  }

  @Override
  public InAppUpdatePrefs get() {
    return newInstance(contextProvider.get());
  }
}
