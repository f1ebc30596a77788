/*
 * Dagger factory producing InAppUpdateManager instances from an AppUpdateDelegate and a
 * TaggedLogger, both resolved from their providers only when get runs.
 */
package app.update;

import app.log.TaggedLogger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ChatViewModelFactory implements Factory<InAppUpdateManager> {
  private final Provider<AppUpdateDelegate> appUpdateDelegate;

  private final Provider<TaggedLogger> logger;

  private ChatViewModelFactory(Provider<AppUpdateDelegate> appUpdateDelegate,
      Provider<TaggedLogger> logger) {
    this.appUpdateDelegate = appUpdateDelegate;
    this.logger = logger;
  }

  @Override
  public InAppUpdateManager get() {
    // A new manager is built on each call, so any single-instance scope has to come from the
    // component that owns this factory.
    return newInstance(appUpdateDelegate.get(), logger.get());
  }

  public static ChatViewModelFactory create(Provider<AppUpdateDelegate> appUpdateDelegate,
      Provider<TaggedLogger> logger) {
    return new ChatViewModelFactory(appUpdateDelegate, logger);
  }

  public static InAppUpdateManager newInstance(AppUpdateDelegate appUpdateDelegate,
      TaggedLogger logger) {
    return new InAppUpdateManager(appUpdateDelegate, logger);
  }
}
