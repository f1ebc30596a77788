package context.factory;

import android.content.Context;

import uz.d_2;
import uz.i_2;

/**
 * Despite its name, this produces PaymentPreferences from a Context, a new instance on each get().
 */
public final class ContextPresenterFactory implements d_2<PaymentPreferences> {
  private final i_2<Context> contextProvider;

  private ContextPresenterFactory(i_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextPresenterFactory create(i_2<Context> contextProvider) {
    return new ContextPresenterFactory(contextProvider);
  }

  public static PaymentPreferences newInstance(Context context) {
    return new PaymentPreferences(context);
  }

  @Override
  public PaymentPreferences get() {
    return newInstance(contextProvider.get());
  }
}
