/*
 * Builds CurrencyCache objects from two providers. create stores a CitySettingsInteractor provider
 * and a CrossCitySettingsInteractor provider. Each get call then asks both providers for a value
 * and passes the pair to newInstance, which calls the CurrencyCache constructor. Nothing is stored
 * between calls, so every get returns a new CurrencyCache.
 */
package app.pricing.currency;

import app.configuration.CitySettingsInteractor;
import app.configuration.CrossCitySettingsInteractor;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ServiceFactory implements Factory<CurrencyCache> {
  private final Provider<CitySettingsInteractor> firstProvider;

  private final Provider<CrossCitySettingsInteractor> secondProvider;

  private ServiceFactory(Provider<CitySettingsInteractor> firstProvider,
      Provider<CrossCitySettingsInteractor> secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public CurrencyCache get() {
    return newInstance(firstProvider.get(), secondProvider.get());
  }

  public static ServiceFactory create(Provider<CitySettingsInteractor> firstProvider,
      Provider<CrossCitySettingsInteractor> secondProvider) {
    return new ServiceFactory(firstProvider, secondProvider);
  }

  /**
   * Lets a caller that already holds both interactors build a CurrencyCache with no providers at
   * all.
   */
  public static CurrencyCache newInstance(CitySettingsInteractor firstArg,
      CrossCitySettingsInteractor secondArg) {
    return new CurrencyCache(firstArg, secondArg);
  }
}
