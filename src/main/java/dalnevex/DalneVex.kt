/*
 * Builds options objects by passing the given dependencies straight to constructors, creating a
 * new instance on each call; the presenter provider returns an OptionAvailabilityChecker built
 * from the options and tariffs interactors.
 */
package dalnevex

import app.addresspicker.cache.OrderIdCache
import app.log.TaggedLogger
import app.options.interactor.OptionsInteractor
import app.options.validation.OptionAvailabilityChecker
import tariffs2.TariffsInteractor
import options.repository.OptionsRepository

class OptionsModule {

    fun provideOptionsPresenter(optionsInteractor: OptionsInteractor, tariffsInteractor: TariffsInteractor) =
        OptionAvailabilityChecker(optionsInteractor, tariffsInteractor)

    fun provideOptionsInteractor(
        repository: OptionsRepository,
        tariffsInteractor: TariffsInteractor,
        logger: TaggedLogger,
        prefs: OrderIdCache,
    ) = OptionsInteractor(repository, tariffsInteractor, logger, prefs)
}
