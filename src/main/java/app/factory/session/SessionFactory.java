/*
 * Builds MainButtonStateMapper objects from a ResourceProvider, a TariffsInteractor and a
 * TimeZoneResolver. On each get call it takes one object from each provider and passes them in
 * that order. The mapper it produces is the type that OrderTariffsPresenterFactory expects as its
 * third presenter argument.
 */
package app.factory.session;

import citytime.TimeZoneResolver;
import app.core3.ResourceProvider;
import tariffs2.TariffsInteractor;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SessionFactory implements Factory<MainButtonStateMapper> {
  private final Provider<ResourceProvider> apiServiceProvider;

  private final Provider<TariffsInteractor> storageProvider;

  private final Provider<TimeZoneResolver> mapperProvider;

  private SessionFactory(Provider<ResourceProvider> apiServiceProvider,
      Provider<TariffsInteractor> storageProvider, Provider<TimeZoneResolver> mapperProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.storageProvider = storageProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public MainButtonStateMapper get() {
    // The field names describe other types; apiServiceProvider, for example, yields the
    // ResourceProvider. Only argument position decides which object fills which constructor slot.
    return newInstance(apiServiceProvider.get(), storageProvider.get(), mapperProvider.get());
  }

  public static SessionFactory create(Provider<ResourceProvider> apiServiceProvider,
      Provider<TariffsInteractor> storageProvider, Provider<TimeZoneResolver> mapperProvider) {
    return new SessionFactory(apiServiceProvider, storageProvider, mapperProvider);
  }

  public static MainButtonStateMapper newInstance(ResourceProvider first, TariffsInteractor second,
      TimeZoneResolver third) {
    return new MainButtonStateMapper(first, second, third);
  }
}
