package app.context.factory;

import android.content.Context;

import uz.d_2;
import uz.i_2;

/**
 * Creates a new PhoneNumberCache from a Context on each get call, without caching.
 */
public final class ContextFactory implements d_2<PhoneNumberCache> {
  private final i_2<Context> contextProvider;

  private ContextFactory(i_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextFactory create(i_2<Context> contextProvider) {
    return new ContextFactory(contextProvider);
  }

  /**
   * Passes the context through unchanged; which Context the provider returns is decided by its
   * binding.
   */
  public static PhoneNumberCache newInstance(Context context) {
    return new PhoneNumberCache(context);
  }

  @Override
  public PhoneNumberCache get() {
    return newInstance(contextProvider.get());
  }
}
