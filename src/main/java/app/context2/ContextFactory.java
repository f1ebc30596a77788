package app.context2;

import android.content.Context;

import c00.d_2;
import c00.i_2;

/**
 * Builds a new ShortcutManagerImpl on every get(). Nothing is cached here.
 */
public final class ContextFactory implements d_2<ShortcutManagerImpl> {
  private final i_2<Context> contextProvider;

  private ContextFactory(i_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextFactory create(i_2<Context> contextProvider) {
    return new ContextFactory(contextProvider);
  }

  public static ShortcutManagerImpl newInstance(Context context) {
    return new ShortcutManagerImpl(context);
  }

  @Override
  public ShortcutManagerImpl get() {
    // The context is fetched at each call, not when the factory is created.
    return newInstance(contextProvider.get());
  }
}
