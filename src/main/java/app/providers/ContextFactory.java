/*
 * Dagger factory that builds a new RspSettings on every get, from the Context its single provider
 * returns; newInstance does the same for a Context at hand.
 */
package app.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContextFactory implements Factory<RspSettings> {
  private final Provider<Context> contextProvider;

  private ContextFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextFactory create(Provider<Context> contextProvider) {
    return new ContextFactory(contextProvider);
  }

  public static RspSettings newInstance(Context context) {
    return new RspSettings(context);
  }

  @Override
  public RspSettings get() {
    return newInstance(contextProvider.get());
  }
}
