/*
 * Supplies BankCardPreferences to the dependency graph. create keeps a Context provider, and each
 * get asks it for a Context and passes it to newInstance, which calls the constructor. Every call
 * therefore yields a new object, and nothing is cached here.
 */
package app.di.factory;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BankCardPreferencesFactory implements Factory<BankCardPreferences> {
  private final Provider<Context> contextProvider;

  private BankCardPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static BankCardPreferencesFactory create(Provider<Context> contextProvider) {
    return new BankCardPreferencesFactory(contextProvider);
  }

  public static BankCardPreferences newInstance(Context context) {
    return new BankCardPreferences(context);
  }

  @Override
  public BankCardPreferences get() {
    return newInstance(contextProvider.get());
  }
}
