/*
 * Supplies SecretWordPreferences to the dependency graph. create keeps a Context provider, and
 * each get asks it for a Context and passes it to newInstance, which calls the constructor. Every
 * call therefore yields a new object, and nothing is cached here.
 */
package app.di.factory;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SecretWordPreferencesFactory implements Factory<SecretWordPreferences> {
  private final Provider<Context> contextProvider;

  private SecretWordPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static SecretWordPreferencesFactory create(Provider<Context> contextProvider) {
    return new SecretWordPreferencesFactory(contextProvider);
  }

  public static SecretWordPreferences newInstance(Context context) {
    return new SecretWordPreferences(context);
  }

  @Override
  public SecretWordPreferences get() {
    return newInstance(contextProvider.get());
  }
}
