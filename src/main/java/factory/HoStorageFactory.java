/*
 * Builds a MinutesStateController from a ResourceProvider by way of NavigationModule;
 * StorageFactory builds the same type by way of RouterModule. The ResourceProvider is pulled from
 * its provider at each get().
 */
package factory;

import app.coupon.factory.MinutesStateController;
import app.core3.ResourceProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class HoStorageFactory implements Factory<MinutesStateController> {
  private final Provider<ResourceProvider> provider;

  private HoStorageFactory(Provider<ResourceProvider> provider) {
    this.provider = provider;
  }

  @Override
  public MinutesStateController get() {
    return provideHoStorage(provider.get());
  }

  public static HoStorageFactory create(Provider<ResourceProvider> provider) {
    return new HoStorageFactory(provider);
  }

  /**
   * Can be called with a ready ResourceProvider; throws NullPointerException if the module returns
   * null.
   */
  public static MinutesStateController provideHoStorage(ResourceProvider provider) {
    return Preconditions.checkNotNullFromProvides(NavigationModule.Companion.provideMinutesStateController(provider));
  }
}
