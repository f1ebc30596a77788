/*
 * Supplies PhoneNumberCache through Dagger's Factory interface: create stores the Context
 * provider, and each get resolves it once and passes the Context to newInstance, which calls the
 * PhoneNumberCache constructor.
 */
package app.context.factory;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContextFactory implements Factory<PhoneNumberCache> {
  private final Provider<Context> contextProvider;

  private ContextFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextFactory create(Provider<Context> contextProvider) {
    return new ContextFactory(contextProvider);
  }

  public static PhoneNumberCache newInstance(Context context) {
    return new PhoneNumberCache(context);
  }

  @Override
  public PhoneNumberCache get() {
    return newInstance(contextProvider.get());
  }
}
