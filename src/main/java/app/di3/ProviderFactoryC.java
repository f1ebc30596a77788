/*
 * Dagger factory for ActiveOrdersDiffWatcher: get() pulls a TaggedLogger from the stored provider
 * and hands it to UpdateServiceModule.instance.provideActiveOrdersDiffWatcher, asking the module
 * again on every request.
 */
package app.di3;

import app.log.TaggedLogger;
import app.order.tracking.ActiveOrdersDiffWatcher;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ProviderFactoryC implements Factory<ActiveOrdersDiffWatcher> {
  /**
   * Despite its name, this provider yields the TaggedLogger that is passed to the watcher.
   */
  private final Provider<TaggedLogger> configProvider;

  private ProviderFactoryC(Provider<TaggedLogger> configProvider) {
    this.configProvider = configProvider;
  }

  public static ProviderFactoryC create(Provider<TaggedLogger> configProvider) {
    return new ProviderFactoryC(configProvider);
  }

  public static ActiveOrdersDiffWatcher newInstance(TaggedLogger config) {
    // A null from the module method fails here with NullPointerException instead of reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(UpdateServiceModule.instance.provideActiveOrdersDiffWatcher(config));
  }

  @Override
  public ActiveOrdersDiffWatcher get() {
    return newInstance(configProvider.get());
  }
}
