package app.di.factory;

import android.content.Context;

import c00.d_2;
import c00.i_2;

/**
 * The constructor is private: use create() for provider wiring or newInstance() directly.
 */
public final class PaymentPreferencesFactory implements d_2<PaymentPreferences> {
  private final i_2<Context> contextProvider;

  private PaymentPreferencesFactory(i_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static PaymentPreferencesFactory create(i_2<Context> contextProvider) {
    return new PaymentPreferencesFactory(contextProvider);
  }

  public static PaymentPreferences newInstance(Context context) {
    return new PaymentPreferences(context);
  }

  @Override
  public PaymentPreferences get() {
    // A new PaymentPreferences per call; the Context is fetched each time.
    return newInstance(contextProvider.get());
  }
}
