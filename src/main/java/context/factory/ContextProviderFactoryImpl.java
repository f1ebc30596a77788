/*
 * A factory that turns a Context provider into SecretWordPreferences. get fetches the context and
 * passes it to newInstance, which constructs a new SecretWordPreferences every time.
 */
package context.factory;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContextProviderFactoryImpl implements Factory<SecretWordPreferences> {
  private final Provider<Context> contextProvider;

  private ContextProviderFactoryImpl(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextProviderFactoryImpl create(Provider<Context> contextProvider) {
    return new ContextProviderFactoryImpl(contextProvider);
  }

  public static SecretWordPreferences newInstance(Context context) {
    return new SecretWordPreferences(context);
  }

  @Override
  public SecretWordPreferences get() {
    // Nothing is stored between calls; each get asks the context provider again and builds a new
    // object.
    return newInstance(contextProvider.get());
  }
}
