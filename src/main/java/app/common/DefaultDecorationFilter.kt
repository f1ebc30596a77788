package app.common

import app.decoration.DecorationFilter
import city.config.SeasonalTheme

/**
 * The decoration filter that app.di.DependencyModule binds: every seasonal theme may be shown; the server's
 * "holidays" settings alone (AppConfigurationInteractor) decide which one is on and when.
 */
class DefaultDecorationFilter : DecorationFilter {
    override fun accepts(decoration: SeasonalTheme): Boolean = true
}
