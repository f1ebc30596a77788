/*
 * Builds the AuthSettingsStore type that NetworkFactory consumes: get() resolves an AuthRepository
 * and passes it to module.createAuthSettings, throwing NullPointerException if the module returns
 * null. The same module instance serves every call.
 */
package authmodule;

import app.auth.AuthSettingsStore;
import app.auth.repository.AuthRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ServiceFactory implements Factory<AuthSettingsStore> {
  private final AuthModule module;

  private final Provider<AuthRepository> authRepositoryProvider;

  private ServiceFactory(AuthModule module, Provider<AuthRepository> authRepositoryProvider) {
    this.module = module;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  /**
   * create() only stores its arguments; no module method runs until get() or newInstance() is
   * called.
   */
  public static ServiceFactory create(AuthModule module, Provider<AuthRepository> authRepositoryProvider) {
    return new ServiceFactory(module, authRepositoryProvider);
  }

  public static AuthSettingsStore newInstance(AuthModule module, AuthRepository authRepository) {
    return Preconditions.checkNotNullFromProvides(module.createAuthSettings(authRepository));
  }

  @Override
  public AuthSettingsStore get() {
    return newInstance(module, authRepositoryProvider.get());
  }
}
