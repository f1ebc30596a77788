package app.core3;

import android.content.Context;

/**
 * Builds a BitmapSaver from a Context; each get() returns a new instance.
 */
public final class PreferencesFactory implements uz.Factory<BitmapSaver> {
  private final uz.Provider<Context> contextProvider;

  private PreferencesFactory(uz.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BitmapSaver get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Stores the provider only; the context is read at get().
   */
  public static PreferencesFactory create(uz.Provider<Context> contextProvider) {
    return new PreferencesFactory(contextProvider);
  }

  public static BitmapSaver newInstance(Context context) {
    return new BitmapSaver(context);
  }
}
