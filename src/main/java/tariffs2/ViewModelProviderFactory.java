package tariffs2;

import c00.d_2;
import c00.i_2;

import app.orders.TariffsRepository;
import logging.Logger;
import tariff.prefs.TariffPreferences;
import tariff.rules.TariffRules;

/**
 * Builds TariffsInteractor. The provider names number its constructor arguments: repository,
 * rules, preferences, logger. Keep that order when changing it.
 */
public final class ViewModelProviderFactory implements d_2<TariffsInteractor> {
  private final i_2<TariffsRepository> firstProvider;

  private final i_2<TariffRules> secondProvider;

  private final i_2<TariffPreferences> thirdProvider;

  private final i_2<Logger> fourthProvider;

  private ViewModelProviderFactory(i_2<TariffsRepository> firstProvider,
      i_2<TariffRules> secondProvider, i_2<TariffPreferences> thirdProvider,
      i_2<Logger> fourthProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
  }

  public static ViewModelProviderFactory create(i_2<TariffsRepository> firstProvider,
      i_2<TariffRules> secondProvider, i_2<TariffPreferences> thirdProvider,
      i_2<Logger> fourthProvider) {
    return new ViewModelProviderFactory(firstProvider, secondProvider, thirdProvider, fourthProvider);
  }

  public static TariffsInteractor newInstance(TariffsRepository first, TariffRules second,
      TariffPreferences third, Logger fourth) {
    return new TariffsInteractor(first, second, third, fourth);
  }

  @Override
  public TariffsInteractor get() {
    // Arguments are evaluated left to right, so the providers are read in that order on each call.
    // Every call builds a new interactor.
    return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get());
  }
}
