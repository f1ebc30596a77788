package app.di.factory;

import android.content.Context;

import c00.d_2;
import c00.i_2;

/**
 * The constructor is private: use create() for provider wiring, or newInstance() to build
 * directly.
 */
public final class SecretWordPreferencesFactory implements d_2<SecretWordPreferences> {
  private final i_2<Context> contextProvider;

  private SecretWordPreferencesFactory(i_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static SecretWordPreferencesFactory create(i_2<Context> contextProvider) {
    return new SecretWordPreferencesFactory(contextProvider);
  }

  public static SecretWordPreferences newInstance(Context context) {
    return new SecretWordPreferences(context);
  }

  @Override
  public SecretWordPreferences get() {
    // A new SecretWordPreferences per call; the Context is fetched each time.
    return newInstance(contextProvider.get());
  }
}
