/*
 * Dagger factory for AppUpdateDelegate. get() resolves a Context and a TaggedLogger from its two
 * providers and passes them to the static ComponentProvider.Companion.provideAppUpdateDelegate
 * method.
 */
package app.service;

import android.content.Context;

import app.log.TaggedLogger;
import app.update.AppUpdateDelegate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CacheFactory implements Factory<AppUpdateDelegate> {
  private final Provider<Context> contextProvider;

  private final Provider<TaggedLogger> configProvider;

  private CacheFactory(Provider<Context> contextProvider, Provider<TaggedLogger> configProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public AppUpdateDelegate get() {
    return provideInstance(contextProvider.get(), configProvider.get());
  }

  public static CacheFactory create(Provider<Context> contextProvider,
      Provider<TaggedLogger> configProvider) {
    return new CacheFactory(contextProvider, configProvider);
  }

  public static AppUpdateDelegate provideInstance(Context context, TaggedLogger taggedLogger) {
    // A null result from the module method becomes a NullPointerException here instead of reaching
    // dependents. ComponentFactory wraps this factory in DoubleCheck, so it runs once per
    // component.
    return Preconditions.checkNotNullFromProvides(ComponentProvider.Companion.provideAppUpdateDelegate(context, taggedLogger));
  }
}
