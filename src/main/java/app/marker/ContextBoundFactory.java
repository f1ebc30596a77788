/*
 * Dagger factory that builds a new MarkerIcons from the provider's Context on each get.
 * newInstance lets a caller pass the Context directly instead.
 */
package app.marker;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContextBoundFactory implements Factory<MarkerIcons> {
  private final Provider<Context> contextProvider;

  private ContextBoundFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextBoundFactory create(Provider<Context> contextProvider) {
    return new ContextBoundFactory(contextProvider);
  }

  public static MarkerIcons newInstance(Context context) {
    return new MarkerIcons(context);
  }

  @Override
  public MarkerIcons get() {
    return newInstance(contextProvider.get());
  }
}
