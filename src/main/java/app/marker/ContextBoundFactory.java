package app.marker;

import android.content.Context;

import uz.d_2;
import uz.i_2;

public final class ContextBoundFactory implements d_2<MarkerIcons> {
  private final i_2<Context> contextProvider;

  /**
   * Instances come only from create, which stores the provider without resolving it.
   */
  private ContextBoundFactory(i_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextBoundFactory create(i_2<Context> contextProvider) {
    return new ContextBoundFactory(contextProvider);
  }

  public static MarkerIcons newInstance(Context context) {
    return new MarkerIcons(context);
  }

  @Override
  public MarkerIcons get() {
    // Each call asks the provider for a Context and builds a new MarkerIcons, so no instance is
    // shared.
    return newInstance(contextProvider.get());
  }
}
