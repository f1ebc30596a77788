/*
 * Produces InAppUpdatePrefs for Dagger from an Android Context: create() stores the context
 * provider, and each get() asks it for a Context and builds a new InAppUpdatePrefs through
 * createInstance().
 */
package app.context.di;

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

  public static InAppUpdatePrefs createInstance(Context context) {
    return new InAppUpdatePrefs(context);
  }

  @Override
  public InAppUpdatePrefs get() {
    return createInstance(contextProvider.get());
  }
}
