/*
 * Supplies the EventTracker from TariffModule through one shared factory instance that holds no
 * state and does not cache the tracker.
 */
package factory;

import app.snapshot.EventTracker;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventTrackerFactory implements Factory<EventTracker> {
  @Override
  public EventTracker get() {
    return provideEventTracker();
  }

  /**
   * The holder class builds INSTANCE lazily, once, and gives it to every caller.
   */
  public static EventTrackerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static EventTracker provideEventTracker() {
    return Preconditions.checkNotNullFromProvides(TariffModule.Companion.provideEventTracker());
  }

  private static final class InstanceHolder {
    static final EventTrackerFactory INSTANCE = new EventTrackerFactory();
  }
}
