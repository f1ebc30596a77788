package context.factory;

import android.content.Context;

import uz.d_2;
import uz.i_2;

/**
 * Despite its name, this produces SecretWordPreferences from a Context, a new instance on each
 * get().
 */
public final class ContextProviderFactoryImpl implements d_2<SecretWordPreferences> {
  private final i_2<Context> contextProvider;

  private ContextProviderFactoryImpl(i_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextProviderFactoryImpl create(i_2<Context> contextProvider) {
    return new ContextProviderFactoryImpl(contextProvider);
  }

  public static SecretWordPreferences newInstance(Context context) {
    return new SecretWordPreferences(context);
  }

  @Override
  public SecretWordPreferences get() {
    return newInstance(contextProvider.get());
  }
}
