package app.di.providers

import app.zalvotra.ZalvoTraProvider
import app.log.TaggedLogger
import app.providers.RspSettings
import regions.RegionsInteractor

/**
 * Builds a new RegionsInteractor on every call; nothing is cached here.
 */
class RulesEngineFactory {
    fun create(
        rules: ZalvoTraProvider,
        prefs: RspSettings,
        logger: TaggedLogger
    ): RegionsInteractor = RegionsInteractor(rules, prefs, logger)
}
