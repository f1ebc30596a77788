/*
 * Supplies TariffsInteractor instances to the dependency graph from four providers: a
 * TariffsRepository, TariffRules, TariffPreferences and a Logger. create passes them to the
 * private constructor, which only stores them. get resolves each one once, in that order, and
 * newInstance forwards the results by position to the TariffsInteractor constructor, so every call
 * builds a new interactor.
 */
package tariffs2;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.orders.TariffsRepository;
import logging.Logger;
import tariff.prefs.TariffPreferences;
import tariff.rules.TariffRules;

public final class ViewModelProviderFactory implements Factory<TariffsInteractor> {
  /**
   * The numbered fields match argument positions first through fourth of newInstance and the
   * TariffsInteractor constructor. Keep that order when adding or changing a dependency.
   */
  private final Provider<TariffsRepository> firstProvider;

  private final Provider<TariffRules> secondProvider;

  private final Provider<TariffPreferences> thirdProvider;

  private final Provider<Logger> fourthProvider;

  private ViewModelProviderFactory(Provider<TariffsRepository> firstProvider,
      Provider<TariffRules> secondProvider, Provider<TariffPreferences> thirdProvider,
      Provider<Logger> fourthProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
  }

  public static ViewModelProviderFactory create(Provider<TariffsRepository> firstProvider,
      Provider<TariffRules> secondProvider, Provider<TariffPreferences> thirdProvider,
      Provider<Logger> fourthProvider) {
    return new ViewModelProviderFactory(firstProvider, secondProvider, thirdProvider, fourthProvider);
  }

  public static TariffsInteractor newInstance(TariffsRepository first, TariffRules second,
      TariffPreferences third, Logger fourth) {
    return new TariffsInteractor(first, second, third, fourth);
  }

  @Override
  public TariffsInteractor get() {
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get());
  }
}
