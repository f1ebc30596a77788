/*
 * A factory that turns a Context provider into BankCardPreferences. get reads the context and
 * passes it to newInstance, which constructs a fresh BankCardPreferences.
 */
package context.factory;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContextProviderFactory implements Factory<BankCardPreferences> {
  private final Provider<Context> contextProvider;

  private ContextProviderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextProviderFactory create(Provider<Context> contextProvider) {
    return new ContextProviderFactory(contextProvider);
  }

  public static BankCardPreferences newInstance(Context context) {
    return new BankCardPreferences(context);
  }

  @Override
  public BankCardPreferences get() {
    // No result is cached, so repeated get calls build separate BankCardPreferences objects.
    return newInstance(contextProvider.get());
  }
}
