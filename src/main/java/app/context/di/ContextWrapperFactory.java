/*
 * Produces InAppUpdateRejectionTracker from InAppUpdatePrefs, the type that ContextFactory in this
 * document builds. Each get() reads sourceProvider at call time and passes the result to
 * createInstance(), which constructs a new tracker.
 */
package app.context.di;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContextWrapperFactory implements Factory<InAppUpdateRejectionTracker> {
  private final Provider<InAppUpdatePrefs> sourceProvider;

  private ContextWrapperFactory(Provider<InAppUpdatePrefs> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  public static ContextWrapperFactory create(Provider<InAppUpdatePrefs> sourceProvider) {
    return new ContextWrapperFactory(sourceProvider);
  }

  public static InAppUpdateRejectionTracker createInstance(InAppUpdatePrefs source) {
    return new InAppUpdateRejectionTracker(source);
  }

  @Override
  public InAppUpdateRejectionTracker get() {
    return createInstance(sourceProvider.get());
  }
}
