/*
 * Dagger factory for KeyPreferences. get() resolves a Context and passes it to createPrefs on the
 * held NetworkModule, throwing NullPointerException if that returns null. The resulting
 * KeyPreferences type is one of the inputs ControllerFactory takes.
 */
package gateway;

import android.content.Context;

import app.settings3.KeyPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DatabaseFactory implements Factory<KeyPreferences> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private DatabaseFactory(NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public KeyPreferences get() {
    return provideInstance(module, contextProvider.get());
  }

  public static DatabaseFactory create(NetworkModule module,
      Provider<Context> contextProvider) {
    return new DatabaseFactory(module, contextProvider);
  }

  public static KeyPreferences provideInstance(NetworkModule module, Context context) {
    return Preconditions.checkNotNullFromProvides(module.createPrefs(context));
  }
}
