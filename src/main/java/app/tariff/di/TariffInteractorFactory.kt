/*
 * Creates an OptionsInteractor and an OptionRules from the dependencies passed in. An
 * OptionsInteractor from provideOptionsInteractor can be passed to provideTariffsController along
 * with the same TariffsInteractor.
 */
package app.tariff.di

import logging.Logger
import app.options.interactor.OptionsInteractor
import app.prefs2.SavedIdsPreferences
import options.repository.OptionsRepository as ResourceIdsRepository
import app.alvivio.OptionRules
import tariffs2.TariffsInteractor

class TariffInteractorFactory {

    /**
     * The arguments are passed straight to the OptionRules constructor in the same order.
     */
    fun provideTariffsController(
        optionsInteractor: OptionsInteractor,
        tariffsInteractor: TariffsInteractor
    ) = OptionRules(
        optionsInteractor,
        tariffsInteractor
    )

    fun provideOptionsInteractor(
        repository: ResourceIdsRepository,
        tariffsInteractor: TariffsInteractor,
        logger: Logger,
        prefs: SavedIdsPreferences
    ) = OptionsInteractor(
        repository,
        tariffsInteractor,
        logger,
        prefs
    )

}
