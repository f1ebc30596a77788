/*
 * Dagger factory that asks CalculationModule.provideBonusesCalculator for a DiscountCalculator
 * built from city and cross-city settings interactors. get fetches both interactors from their
 * providers on each call, passes them with the stored module to newInstance, and returns what the
 * module produces.
 */
package calculation;

import app.bonus.DiscountCalculator;

import app.configuration.CitySettingsInteractor;
import app.configuration.CrossCitySettingsInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DiscountCalculatorFactory implements Factory<DiscountCalculator> {
  private final CalculationModule module;

  private final Provider<CitySettingsInteractor> citySettingsInteractorProvider;

  private final Provider<CrossCitySettingsInteractor> crossCitySettingsInteractorProvider;

  private DiscountCalculatorFactory(CalculationModule module,
      Provider<CitySettingsInteractor> citySettingsInteractorProvider,
      Provider<CrossCitySettingsInteractor> crossCitySettingsInteractorProvider) {
    this.module = module;
    this.citySettingsInteractorProvider = citySettingsInteractorProvider;
    this.crossCitySettingsInteractorProvider = crossCitySettingsInteractorProvider;
  }

  public static DiscountCalculatorFactory create(CalculationModule module,
      Provider<CitySettingsInteractor> citySettingsInteractorProvider,
      Provider<CrossCitySettingsInteractor> crossCitySettingsInteractorProvider) {
    return new DiscountCalculatorFactory(module, citySettingsInteractorProvider,
        crossCitySettingsInteractorProvider);
  }

  public static DiscountCalculator newInstance(CalculationModule instance,
      CitySettingsInteractor citySettingsInteractor,
      CrossCitySettingsInteractor crossCitySettingsInteractor) {
    // A null return from provideBonusesCalculator becomes a NullPointerException from checkNotNull
    // instead of reaching the caller.
    return Preconditions.checkNotNull(
        instance.provideBonusesCalculator(citySettingsInteractor, crossCitySettingsInteractor));
  }

  @Override
  public DiscountCalculator get() {
    // Nothing is cached here, so each call goes back to the module and both providers.
    return newInstance(module, citySettingsInteractorProvider.get(),
        crossCitySettingsInteractorProvider.get());
  }
}
