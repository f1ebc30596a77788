/*
 * Builds TariffsInteractor objects through the dagger Factory contract. create stores four
 * providers. get pulls one value from each and passes them to newInstance, which calls the
 * TariffsInteractor constructor. Callers that already hold the four values can call newInstance
 * directly and skip the providers.
 */
package app.tariffs;

import app.log.TaggedLogger;
import tariff.prefs.TariffPreferences;
import tariff.source.TariffSelectionSource;
import app.store.TariffsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PresenterFactory implements Factory<TariffsInteractor> {
  /**
   * Providers are kept instead of resolved values, so every get call asks them again for the
   * repository, selection source, preferences and logger.
   */
  private final Provider<TariffsRepository> tariffsRepository;

  private final Provider<TariffSelectionSource> tariffSelectionSource;

  private final Provider<TariffPreferences> tariffPreferences;

  private final Provider<TaggedLogger> logger;

  /**
   * Private, so outside code obtains an instance only through create.
   */
  private PresenterFactory(Provider<TariffsRepository> tariffsRepository,
      Provider<TariffSelectionSource> tariffSelectionSource,
      Provider<TariffPreferences> tariffPreferences, Provider<TaggedLogger> logger) {
    this.tariffsRepository = tariffsRepository;
    this.tariffSelectionSource = tariffSelectionSource;
    this.tariffPreferences = tariffPreferences;
    this.logger = logger;
  }

  public static PresenterFactory create(Provider<TariffsRepository> tariffsRepository,
      Provider<TariffSelectionSource> tariffSelectionSource,
      Provider<TariffPreferences> tariffPreferences, Provider<TaggedLogger> logger) {
    return new PresenterFactory(tariffsRepository, tariffSelectionSource, tariffPreferences, logger);
  }

  public static TariffsInteractor newInstance(TariffsRepository tariffsRepository,
      TariffSelectionSource tariffSelectionSource, TariffPreferences tariffPreferences,
      TaggedLogger logger) {
    return new TariffsInteractor(tariffsRepository, tariffSelectionSource, tariffPreferences, logger);
  }

  @Override
  public TariffsInteractor get() {
    // Java evaluates these arguments left to right, so the providers are queried in the order
    // shown. Each call returns a new TariffsInteractor, because newInstance always uses new.
    return newInstance(tariffsRepository.get(), tariffSelectionSource.get(), tariffPreferences.get(), logger.get());
  }
}
