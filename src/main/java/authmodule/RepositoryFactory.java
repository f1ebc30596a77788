/*
 * Calls module.createAuthPreferences with a Context pulled from contextProvider to supply
 * UserSettings, the same type NetworkFactory takes as its user-settings input.
 */
package authmodule;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import app.prefs5.UserSettings;

/**
 * Supplies UserSettings from module.createAuthPreferences(context); a new instance on each
 * get() unless scoped by the caller.
 */
public final class RepositoryFactory implements Factory<UserSettings> {
  private final AuthModule module;

  private final Provider<Context> contextProvider;

  private RepositoryFactory(AuthModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static RepositoryFactory create(AuthModule module, Provider<Context> contextProvider) {
    return new RepositoryFactory(module, contextProvider);
  }

  public static UserSettings newInstance(AuthModule module, Context context) {
    // checkNotNullFromProvides turns a null preferences object from the module into a
    // NullPointerException at this point.
    return Preconditions.checkNotNullFromProvides(module.createAuthPreferences(context));
  }

  @Override
  public UserSettings get() {
    // The module reference is fixed at creation, while the Context is fetched fresh on each call.
    return newInstance(module, contextProvider.get());
  }
}
