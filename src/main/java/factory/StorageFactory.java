/*
 * Builds a MinutesStateController from a ResourceProvider by way of RouterModule, the counterpart
 * of HoStorageFactory, which uses NavigationModule; the ResourceProvider is resolved on every
 * get().
 */
package factory;

import app.coupon.factory.MinutesStateController;
import app.core3.ResourceProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class StorageFactory implements Factory<MinutesStateController> {
  private final Provider<ResourceProvider> provider;

  private StorageFactory(Provider<ResourceProvider> provider) {
    this.provider = provider;
  }

  @Override
  public MinutesStateController get() {
    return provideStorage(provider.get());
  }

  public static StorageFactory create(Provider<ResourceProvider> provider) {
    return new StorageFactory(provider);
  }

  public static MinutesStateController provideStorage(ResourceProvider provider) {
    // Usable with a ready ResourceProvider; a null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(RouterModule.Companion.provideMinutesStateController(provider));
  }
}
