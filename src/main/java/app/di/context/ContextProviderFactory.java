/*
 * Supplies TariffPreferences built from an Android Context; the Context handle is resolved on each
 * get() call, so each call returns a newly constructed TariffPreferences rather than a cached one.
 */
package app.di.context;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContextProviderFactory implements Factory<TariffPreferences> {
  private final Provider<Context> context;

  private ContextProviderFactory(Provider<Context> context) {
    this.context = context;
  }

  public static ContextProviderFactory create(Provider<Context> context) {
    return new ContextProviderFactory(context);
  }

  public static TariffPreferences provide(Context context) {
    return new TariffPreferences(context);
  }

  @Override
  public TariffPreferences get() {
    return provide(this.context.get());
  }
}
