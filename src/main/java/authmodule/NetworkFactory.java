/*
 * Dagger factory for AuthInteractor: it holds an AuthModule instance plus providers for auth
 * settings, auth repository, user settings and logger, and get() resolves all four, then calls
 * module.createAuthManager with them. The module is an instance field rather than a static
 * singleton, so a factory always delegates to the one module it was created with.
 */
package authmodule;

import app.auth.AuthSettingsStore;
import app.auth.repository.AuthRepository;
import app.log.TaggedLogger;
import auth.AuthInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import app.prefs5.UserSettings;

public final class NetworkFactory implements Factory<AuthInteractor> {
  private final AuthModule module;

  private final Provider<AuthSettingsStore> authSettingsProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  /**
   * Supplies the UserSettings argument; RepositoryFactory in this package is a factory of that
   * same type built from an AuthModule.
   */
  private final Provider<UserSettings> verificationPrefsProvider;

  private final Provider<TaggedLogger> loggerProvider;

  private NetworkFactory(AuthModule module, Provider<AuthSettingsStore> authSettingsProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<UserSettings> verificationPrefsProvider,
      Provider<TaggedLogger> loggerProvider) {
    this.module = module;
    this.authSettingsProvider = authSettingsProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.verificationPrefsProvider = verificationPrefsProvider;
    this.loggerProvider = loggerProvider;
  }

  public static NetworkFactory create(AuthModule module,
      Provider<AuthSettingsStore> authSettingsProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<UserSettings> verificationPrefsProvider,
      Provider<TaggedLogger> loggerProvider) {
    return new NetworkFactory(module, authSettingsProvider, authRepositoryProvider, verificationPrefsProvider, loggerProvider);
  }

  public static AuthInteractor newInstance(AuthModule module, AuthSettingsStore authSettings, AuthRepository authRepository,
      UserSettings verificationPrefs, TaggedLogger logger) {
    // A null from createAuthManager throws NullPointerException here rather than reaching whatever
    // asked for the interactor.
    return Preconditions.checkNotNullFromProvides(module.createAuthManager(authSettings, authRepository, verificationPrefs, logger));
  }

  @Override
  public AuthInteractor get() {
    // Providers are resolved left to right in argument order, each at call time, so unscoped
    // dependencies are created anew for every get().
    return newInstance(module, authSettingsProvider.get(), authRepositoryProvider.get(), verificationPrefsProvider.get(), loggerProvider.get());
  }
}
