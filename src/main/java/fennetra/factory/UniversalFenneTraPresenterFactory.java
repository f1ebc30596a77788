/*
 * Builds UniversalFavoriteAddressesPresenterImpl objects from eight providers. create stores them,
 * and get resolves each one in the order declared. newInstance then passes the eight values
 * positionally to the presenter's constructor. The field names do not describe their types, so the
 * position in the argument lists, not the name, decides which dependency reaches which constructor
 * slot.
 */
package fennetra.factory;

import com.zennomex.feature.address.favorites.presentation.universal.presenter.UniversalFavoriteAddressesPresenterImpl;

import app.address.picker2.AddressPickerBridge;
import app.core3.DeviceUtils;
import app.core3.ResourceProvider;
import app.session2.FavoriteAddressAnalytics;
import app.di.settings.FavoriteAddressesInteractor;
import ordering.PreparingOrderInteractor;
import app.router.ChildRouter;
import repository.FavoriteShortcuts;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UniversalFavoriteAddressesPresenterFactory implements Factory<UniversalFavoriteAddressesPresenterImpl> {
  /**
   * Supplies the FavoriteAddressesInteractor, first constructor argument.
   */
  private final Provider<FavoriteAddressesInteractor> favoritesRepository;

  /**
   * Supplies the AddressPickerBridge, second argument.
   */
  private final Provider<AddressPickerBridge> addressCache;

  /**
   * Supplies the PreparingOrderInteractor, third argument.
   */
  private final Provider<PreparingOrderInteractor> geoSource;

  /**
   * Holds a DeviceUtils provider, fourth argument.
   */
  private final Provider<DeviceUtils> analytics;

  /**
   * Holds a ResourceProvider provider, fifth argument.
   */
  private final Provider<ResourceProvider> paymentSource;

  /**
   * Holds a ChildRouter provider, sixth argument.
   */
  private final Provider<ChildRouter> locationSource;

  /**
   * Holds a FavoriteAddressAnalytics provider, seventh argument.
   */
  private final Provider<FavoriteAddressAnalytics> schedulers;

  /**
   * Holds a FavoriteShortcuts provider, eighth and last argument.
   */
  private final Provider<FavoriteShortcuts> router;

  private UniversalFavoriteAddressesPresenterFactory(
      Provider<FavoriteAddressesInteractor> favoritesRepository,
      Provider<AddressPickerBridge> addressCache,
      Provider<PreparingOrderInteractor> geoSource,
      Provider<DeviceUtils> analytics,
      Provider<ResourceProvider> paymentSource,
      Provider<ChildRouter> locationSource,
      Provider<FavoriteAddressAnalytics> schedulers,
      Provider<FavoriteShortcuts> router) {
    this.favoritesRepository = favoritesRepository;
    this.addressCache = addressCache;
    this.geoSource = geoSource;
    this.analytics = analytics;
    this.paymentSource = paymentSource;
    this.locationSource = locationSource;
    this.schedulers = schedulers;
    this.router = router;
  }

  public static UniversalFavoriteAddressesPresenterFactory create(
      Provider<FavoriteAddressesInteractor> favoritesRepository,
      Provider<AddressPickerBridge> addressCache,
      Provider<PreparingOrderInteractor> geoSource,
      Provider<DeviceUtils> analytics,
      Provider<ResourceProvider> paymentSource,
      Provider<ChildRouter> locationSource,
      Provider<FavoriteAddressAnalytics> schedulers,
      Provider<FavoriteShortcuts> router) {
    // Arguments go through unchanged and in the same order as the constructor's parameters.
    return new UniversalFavoriteAddressesPresenterFactory(favoritesRepository, addressCache, geoSource, analytics, paymentSource, locationSource, schedulers, router);
  }

  public static UniversalFavoriteAddressesPresenterImpl newInstance(
      FavoriteAddressesInteractor favoritesRepository, AddressPickerBridge addressCache,
      PreparingOrderInteractor geoSource, DeviceUtils analytics, ResourceProvider paymentSource,
      ChildRouter locationSource, FavoriteAddressAnalytics schedulers, FavoriteShortcuts router) {
    return new UniversalFavoriteAddressesPresenterImpl(favoritesRepository, addressCache, geoSource, analytics, paymentSource, locationSource, schedulers, router);
  }

  @Override
  public UniversalFavoriteAddressesPresenterImpl get() {
    // Each get resolves all eight providers once, left to right, and returns a newly constructed
    // presenter.
    return newInstance(favoritesRepository.get(), addressCache.get(), geoSource.get(), analytics.get(), paymentSource.get(), locationSource.get(), schedulers.get(), router.get());
  }
}
