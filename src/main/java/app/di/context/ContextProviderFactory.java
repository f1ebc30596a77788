package app.di.context;

import android.content.Context;

import uz.d_2;
import uz.i_2;

/**
 * Supplies TariffPreferences, which needs an Android Context.
 */
public final class ContextProviderFactory implements d_2<TariffPreferences> {
  private final i_2<Context> context;

  private ContextProviderFactory(i_2<Context> context) {
    this.context = context;
  }

  public static ContextProviderFactory create(i_2<Context> context) {
    return new ContextProviderFactory(context);
  }

  public static TariffPreferences provide(Context context) {
    return new TariffPreferences(context);
  }

  @Override
  public TariffPreferences get() {
    // Each call builds a new TariffPreferences from the Context the handle resolves at that
    // moment.
    return provide(this.context.get());
  }
}
