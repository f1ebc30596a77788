/*
 * Plain factory that builds the auth preferences, the settings store over the repository and the
 * auth interactor from the parts it is given. Each call creates a new instance and nothing is
 * cached.
 */
package auth.factory

import android.content.Context
import app.auth.repository.AuthRepository
import app.prefs5.ScdAttemptStore
import app.prefs5.UserSettings
import auth.AuthInteractor
import app.auth.AuthSettingsStore
import logging.Logger

class AuthFactory {

    fun createAuthPrefs(context: Context): UserSettings {
        return UserSettings(context = context)
    }

    fun createAuthSettings(repository: AuthRepository): AuthSettingsStore {
        return AuthSettingsStore(
            repository = repository
        )
    }

    fun createAuthManager(
        authSettings: AuthSettingsStore,
        repository: AuthRepository,
        authPrefs: UserSettings,
        tempPrefs: ScdAttemptStore,
        logger: Logger
    ): AuthInteractor {
        // The authPrefs argument becomes the interactor's userPrefs.
        return AuthInteractor(
            authSettings = authSettings,
            repository = repository,
            tempPrefs = tempPrefs,
            userPrefs = authPrefs,
            logger = logger
        )
    }
}
