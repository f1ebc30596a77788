package app.tariffs;

import app.log.TaggedLogger;
import app.di.context.TariffPreferences;
import tariff.source.TariffSelectionSource;
import app.store.TariffsRepository;

import uz.d_2;
import uz.i_2;

/**
 * Despite its name, this builds a TariffsInteractor, a new one per get() call.
 */
public final class PresenterFactory implements d_2<TariffsInteractor> {
  private final i_2<TariffsRepository> tariffsRepository;

  private final i_2<TariffSelectionSource> tariffSelectionSource;

  private final i_2<TariffPreferences> tariffPreferences;

  private final i_2<TaggedLogger> logger;

  private PresenterFactory(i_2<TariffsRepository> tariffsRepository,
      i_2<TariffSelectionSource> tariffSelectionSource,
      i_2<TariffPreferences> tariffPreferences, i_2<TaggedLogger> logger) {
    this.tariffsRepository = tariffsRepository;
    this.tariffSelectionSource = tariffSelectionSource;
    this.tariffPreferences = tariffPreferences;
    this.logger = logger;
  }

  public static PresenterFactory create(i_2<TariffsRepository> tariffsRepository,
      i_2<TariffSelectionSource> tariffSelectionSource,
      i_2<TariffPreferences> tariffPreferences, i_2<TaggedLogger> logger) {
    return new PresenterFactory(tariffsRepository, tariffSelectionSource, tariffPreferences, logger);
  }

  /**
   * Arguments go to the TariffsInteractor constructor in this order: repository, selection source,
   * preferences, then logger.
   */
  public static TariffsInteractor newInstance(TariffsRepository tariffsRepository,
      TariffSelectionSource tariffSelectionSource, TariffPreferences tariffPreferences,
      TaggedLogger logger) {
    return new TariffsInteractor(tariffsRepository, tariffSelectionSource, tariffPreferences, logger);
  }

  @Override
  public TariffsInteractor get() {
    return newInstance(tariffsRepository.get(), tariffSelectionSource.get(), tariffPreferences.get(), logger.get());
  }
}
