/*
 * Builds a RegionsInteractor from the three given collaborators, passing them straight to its
 * constructor and keeping no state between calls.
 */
package app.payments.factory

import app.prefs3.CityServicePrefs
import cityservice.CityServiceProvider
import logging.Logger
import regions.RegionsInteractor

class RulesEngineFactory(
) {

    fun create(
            rules: CityServiceProvider,
            prefs: CityServicePrefs,
            logger: Logger
    ): RegionsInteractor {
        return RegionsInteractor(rules, prefs, logger)
    }
}
