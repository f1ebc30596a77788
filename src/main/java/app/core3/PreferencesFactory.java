/*
 * Dagger Factory that makes a new BitmapSaver from the provided Context on each get(). create()
 * wraps the provider, and newInstance() builds the object directly from a Context.
 */
package app.core3;

import android.content.Context;

public final class PreferencesFactory implements dagger.internal.Factory<BitmapSaver> {
  private final dagger.internal.Provider<Context> contextProvider;

  private PreferencesFactory(dagger.internal.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BitmapSaver get() {
    return newInstance(contextProvider.get());
  }

  public static PreferencesFactory create(dagger.internal.Provider<Context> contextProvider) {
    return new PreferencesFactory(contextProvider);
  }

  public static BitmapSaver newInstance(Context context) {
    return new BitmapSaver(context);
  }
}
