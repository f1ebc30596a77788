/*
 * A factory that turns a Context provider into PaymentPreferences. get reads the context and hands
 * it to newInstance. newInstance constructs a new PaymentPreferences on every call and caches
 * nothing.
 */
package context.factory;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContextPresenterFactory implements Factory<PaymentPreferences> {
  private final Provider<Context> contextProvider;

  private ContextPresenterFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextPresenterFactory create(Provider<Context> contextProvider) {
    return new ContextPresenterFactory(contextProvider);
  }

  public static PaymentPreferences newInstance(Context context) {
    return new PaymentPreferences(context);
  }

  @Override
  public PaymentPreferences get() {
    // Two get calls give two distinct PaymentPreferences objects, each built from whatever the
    // provider returns at that moment.
    return newInstance(contextProvider.get());
  }
}
