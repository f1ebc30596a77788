/*
 * Hands out the MapOffsetProvider built by ScheduledOrdersModule; neither get() nor
 * provideApiService() caches it, so each call asks the module again.
 */
package factory;

import app.main.offset.MapOffsetProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiServiceFactory implements Factory<MapOffsetProvider> {
  @Override
  public MapOffsetProvider get() {
    return provideApiService();
  }

  public static ApiServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MapOffsetProvider provideApiService() {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(ScheduledOrdersModule.Companion.provideMapOffsetProvider());
  }

  private static final class InstanceHolder {
    static final ApiServiceFactory INSTANCE = new ApiServiceFactory();
  }
}
