/*
 * Supplies PaymentPreferences to the dependency graph. create keeps a Context provider, and each
 * get asks it for a Context and passes it to newInstance, which calls the constructor. Every call
 * therefore yields a new object, and nothing is cached here.
 */
package app.di.factory;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PaymentPreferencesFactory implements Factory<PaymentPreferences> {
  private final Provider<Context> contextProvider;

  private PaymentPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static PaymentPreferencesFactory create(Provider<Context> contextProvider) {
    return new PaymentPreferencesFactory(contextProvider);
  }

  public static PaymentPreferences newInstance(Context context) {
    return new PaymentPreferences(context);
  }

  @Override
  public PaymentPreferences get() {
    return newInstance(contextProvider.get());
  }
}
