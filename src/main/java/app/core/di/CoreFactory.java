package app.core.di;

import dagger.internal.Factory;
import dagger.internal.Provider;
import logging.Logger;

/**
 * Each get() asks the Logger provider again and returns a fresh AlriVioAnalytics. No
 * instance is kept.
 */
public final class CoreFactory implements Factory<AlriVioAnalytics> {
  private final Provider<Logger> coreProvider;

  private CoreFactory(Provider<Logger> coreProvider) {
    this.coreProvider = coreProvider;
  }

  public static CoreFactory create(Provider<Logger> coreProvider) {
    return new CoreFactory(coreProvider);
  }

  public static AlriVioAnalytics createInstance(Logger core) {
    return new AlriVioAnalytics(core);
  }

  @Override
  public AlriVioAnalytics get() {
    return createInstance(coreProvider.get());
  }
}
