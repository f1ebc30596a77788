/*
 * Dagger-style factory for ComponentBinding. get() pulls a Context and Dependencies from their
 * providers on every call and hands them to provide, which delegates to SdkFlowCollector.create.
 * The static create and provide let generated code use it without keeping an instance.
 */
package app.signal;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextProviderFactory implements Factory<ComponentBinding> {
  private final Provider<Context> contextProvider;

  private final Provider<Dependencies> configProvider;

  public ContextProviderFactory(Provider<Context> contextProvider,
      Provider<Dependencies> configProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  public static ContextProviderFactory create(Provider<Context> contextProvider,
      Provider<Dependencies> configProvider) {
    return new ContextProviderFactory(contextProvider, configProvider);
  }

  public static ComponentBinding provide(Context appContext, Dependencies bindingSource) {
    // checkNotNull throws NullPointerException with this message if SdkFlowCollector.create
    // returns null.
    return Preconditions.checkNotNull(SdkFlowCollector.create(appContext, bindingSource), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ComponentBinding get() {
    return provide(contextProvider.get(), configProvider.get());
  }
}
