/*
 * Dagger factory for TariffSelectionSource. On each get() it takes a ResourceProvider from its
 * provider and passes it to the held AppModule2 instance's localizedTextProvider.
 */
package app.di4;

import app.core3.ResourceProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import tariff.source.TariffSelectionSource;

public final class SessionComponentFactory implements Factory<TariffSelectionSource> {
  private final AppModule2 module;

  private final Provider<ResourceProvider> provider;

  private SessionComponentFactory(AppModule2 module, Provider<ResourceProvider> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public TariffSelectionSource get() {
    // No caching happens here, so each call rebuilds through the module.
    return provideSession(module, provider.get());
  }

  public static SessionComponentFactory create(AppModule2 module,
      Provider<ResourceProvider> provider) {
    return new SessionComponentFactory(module, provider);
  }

  /**
   * The ResourceProvider arrives under the parameter name context and is passed straight through.
   * A null from localizedTextProvider throws a NullPointerException.
   */
  public static TariffSelectionSource provideSession(AppModule2 instance, ResourceProvider context) {
    return Preconditions.checkNotNullFromProvides(instance.localizedTextProvider(context));
  }
}
