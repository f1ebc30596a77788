/*
 * Lists what the about component takes from outside: configuration, resources, error logging,
 * dialog display, preferences, an Android Context and file logging, each through its own getter.
 */
package app.about.di

import android.content.Context
import errorlog.ErrorLogger as ConfigRepository
import app.configuration.AppConfigurationInteractor
import app.core.resources.ResourceProvider
import app.injection.DialogShower
import app.settings.AppPreferences
import app.log.FileLogger

interface AboutDependencies {
    fun getUserRepository(): AppConfigurationInteractor
    fun resourceUtils(): ResourceProvider
    /**
     * The return type is ErrorLogger, imported under the alias ConfigRepository.
     */
    fun getConfigRepository(): ConfigRepository
    fun getSettingsRepository(): DialogShower
    fun appPrefs(): AppPreferences
    fun context(): Context
    fun fileLogger(): FileLogger
}
