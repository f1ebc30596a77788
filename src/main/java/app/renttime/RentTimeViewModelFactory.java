/*
 * Builds the rent-time view model from eight providers. create() stores them, get() pulls one
 * value from each and passes them to newInstance(), which calls the view model constructor in the
 * same order. The view model is not cached, so each get() returns a new one. Sharing of the
 * presenter, settings interactors, notification parts, resources, error messages and price
 * formatter depends on how their own providers are scoped.
 */
package app.renttime;

import app.configuration.CitySettingsInteractor;
import app.configuration.TruckSettingsInteractor;
import app.core.price.PriceFormatter;
import app.core.resources.ResourceProvider;
import app.inappnotification.factory.AppNotificationFactory;
import app.order.preparing.PreparingOrderPresenter;
import dagger.internal.Factory;
import dagger.internal.Provider;
import com.zennomex.presentation.main.mainfragment.renttime.viewmodel.RentTimeViewModel;
import tgf.feature.inappnotification.AppNotificationController;
import text.format.ApiErrorMessages;

public final class RentTimeViewModelFactory implements Factory<RentTimeViewModel> {
  /**
   * Field names do not describe what they hold: for example, tariffSource supplies
   * ApiErrorMessages and analyticsTracker supplies a PriceFormatter. The declared types give the
   * real mapping.
   */
  private final Provider<PreparingOrderPresenter> userRepository;

  private final Provider<TruckSettingsInteractor> routerProvider;

  private final Provider<CitySettingsInteractor> profileProvider;

  private final Provider<AppNotificationController> notificationController;

  private final Provider<AppNotificationFactory> timeSource;

  private final Provider<ResourceProvider> resourceProvider;

  private final Provider<ApiErrorMessages> tariffSource;

  private final Provider<PriceFormatter> analyticsTracker;

  private RentTimeViewModelFactory(Provider<PreparingOrderPresenter> userRepository,
      Provider<TruckSettingsInteractor> routerProvider,
      Provider<CitySettingsInteractor> profileProvider,
      Provider<AppNotificationController> notificationController,
      Provider<AppNotificationFactory> timeSource, Provider<ResourceProvider> resourceProvider,
      Provider<ApiErrorMessages> tariffSource, Provider<PriceFormatter> analyticsTracker) {
    this.userRepository = userRepository;
    this.routerProvider = routerProvider;
    this.profileProvider = profileProvider;
    this.notificationController = notificationController;
    this.timeSource = timeSource;
    this.resourceProvider = resourceProvider;
    this.tariffSource = tariffSource;
    this.analyticsTracker = analyticsTracker;
  }

  public static RentTimeViewModelFactory create(Provider<PreparingOrderPresenter> userRepository,
      Provider<TruckSettingsInteractor> routerProvider,
      Provider<CitySettingsInteractor> profileProvider,
      Provider<AppNotificationController> notificationController,
      Provider<AppNotificationFactory> timeSource, Provider<ResourceProvider> resourceProvider,
      Provider<ApiErrorMessages> tariffSource, Provider<PriceFormatter> analyticsTracker) {
    return new RentTimeViewModelFactory(userRepository, routerProvider, profileProvider, notificationController, timeSource, resourceProvider, tariffSource, analyticsTracker);
  }

  /**
   * Can be called directly with ready values, bypassing the providers.
   */
  public static RentTimeViewModel newInstance(PreparingOrderPresenter preparingOrderPresenter, TruckSettingsInteractor truckSettingsInteractor,
      CitySettingsInteractor citySettingsInteractor, AppNotificationController controller, AppNotificationFactory appNotificationFactory,
      ResourceProvider resources, ApiErrorMessages apiErrorMessages, PriceFormatter priceFormatter) {
    return new RentTimeViewModel(preparingOrderPresenter, truckSettingsInteractor, citySettingsInteractor, controller, appNotificationFactory, resources, apiErrorMessages, priceFormatter);
  }

  @Override
  public RentTimeViewModel get() {
    // Providers are read left to right in constructor order; a failure in one stops the later ones
    // from being asked.
    return newInstance(userRepository.get(), routerProvider.get(), profileProvider.get(), notificationController.get(), timeSource.get(), resourceProvider.get(), tariffSource.get(), analyticsTracker.get());
  }
}
