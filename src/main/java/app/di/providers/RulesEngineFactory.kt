/*
 * Builds a RegionsInteractor by passing the given settings provider, RspSettings and logger
 * straight to its constructor.
 */
package app.di.providers

import app.zalvotra.CitySettingsProvider
import app.log.TaggedLogger
import app.providers.RspSettings
import regions.RegionsInteractor

class RulesEngineFactory {
    fun create(
        rules: CitySettingsProvider,
        prefs: RspSettings,
        logger: TaggedLogger
    ): RegionsInteractor = RegionsInteractor(rules, prefs, logger)
}
