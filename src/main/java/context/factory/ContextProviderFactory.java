package context.factory;

import android.content.Context;

import uz.d_2;
import uz.i_2;

/**
 * Despite its name, this produces BankCardPreferences from a Context, a new instance on each
 * get().
 */
public final class ContextProviderFactory implements d_2<BankCardPreferences> {
  private final i_2<Context> contextProvider;

  private ContextProviderFactory(i_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextProviderFactory create(i_2<Context> contextProvider) {
    return new ContextProviderFactory(contextProvider);
  }

  public static BankCardPreferences newInstance(Context context) {
    return new BankCardPreferences(context);
  }

  @Override
  public BankCardPreferences get() {
    return newInstance(contextProvider.get());
  }
}
