/*
 * Builds ShortcutManagerImpl objects from an Android Context: create stores the Context provider,
 * and each get() reads it and passes the value to newInstance, which calls the constructor.
 */
package app.context2;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContextFactory implements Factory<ShortcutManagerImpl> {
  private final Provider<Context> contextProvider;

  private ContextFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextFactory create(Provider<Context> contextProvider) {
    return new ContextFactory(contextProvider);
  }

  public static ShortcutManagerImpl newInstance(Context context) {
    return new ShortcutManagerImpl(context);
  }

  @Override
  public ShortcutManagerImpl get() {
    // A new ShortcutManagerImpl on every call.
    return newInstance(contextProvider.get());
  }
}
