package app.di.factory;

import android.content.Context;

import c00.d_2;
import c00.i_2;

/**
 * The constructor is private: use create() for provider wiring or newInstance() directly.
 */
public final class BankCardPreferencesFactory implements d_2<BankCardPreferences> {
  private final i_2<Context> contextProvider;

  private BankCardPreferencesFactory(i_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static BankCardPreferencesFactory create(i_2<Context> contextProvider) {
    return new BankCardPreferencesFactory(contextProvider);
  }

  public static BankCardPreferences newInstance(Context context) {
    return new BankCardPreferences(context);
  }

  @Override
  public BankCardPreferences get() {
    // A new BankCardPreferences per call; the Context is fetched each time.
    return newInstance(contextProvider.get());
  }
}
