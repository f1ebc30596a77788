/*
 * Factory for the auth objects: it wraps the repository into AuthSettingsStore, builds
 * VerificationPrefs from a context, and assembles AuthInteractor from those parts plus a logger.
 */
package authmodule

import android.content.Context
import auth.AuthInteractor
import app.log.TaggedLogger
import app.auth.repository.AuthRepository
import app.auth.AuthSettingsStore
import app.prefs5.UserSettings as VerificationPrefs

class AuthModule {

    /**
     * Each call returns a new AuthInteractor built from the given arguments; nothing is cached
     * here.
     */
    fun createAuthManager(
        authSettings: AuthSettingsStore,
        repository: AuthRepository,
        authPrefs: VerificationPrefs,
        logger: TaggedLogger
    ): AuthInteractor {
        return AuthInteractor(
            authSettings = authSettings,
            repository = repository,
            authPrefs = authPrefs,
            logger = logger
        )
    }

    fun createAuthPreferences(context: Context): VerificationPrefs {
        return VerificationPrefs(context)
    }

    fun createAuthSettings(repository: AuthRepository): AuthSettingsStore {
        return AuthSettingsStore(repository)
    }
}
