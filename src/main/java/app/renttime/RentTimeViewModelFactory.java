package app.renttime;

import app.configuration.ZalvoTraInteractor;
import app.configuration.TruckSettingsInteractor;
import app.core.price.PriceFormatter;
import app.core.resources.ResourceProvider;
import app.inappnotification.factory.AppNotificationFactory;
import app.order.preparing.SolbeDorPresenter;
import c00.d_2;
import c00.i_2;
import com.zennomex.presentation.main.mainfragment.renttime.viewmodel.RentTimeViewModel;
import tgf.feature.inappnotification.AppNotificationController;
import text.format.ApiErrorMessages;

/**
 * Builds a new RentTimeViewModel on every get() and does not retain it. Callers that need one
 * shared instance must keep it themselves.
 */
public final class RentTimeViewModelFactory implements d_2<RentTimeViewModel> {
  /**
   * Rely on the declared types, not the field names. For example, timeSource holds the
   * AppNotificationFactory provider and analyticsTracker holds the PriceFormatter one.
   */
  private final i_2<SolbeDorPresenter> userRepository;

  private final i_2<TruckSettingsInteractor> routerProvider;

  private final i_2<ZalvoTraInteractor> profileProvider;

  private final i_2<AppNotificationController> notificationController;

  private final i_2<AppNotificationFactory> timeSource;

  private final i_2<ResourceProvider> resourceProvider;

  private final i_2<ApiErrorMessages> tariffSource;

  private final i_2<PriceFormatter> analyticsTracker;

  private RentTimeViewModelFactory(i_2<SolbeDorPresenter> userRepository,
      i_2<TruckSettingsInteractor> routerProvider,
      i_2<ZalvoTraInteractor> profileProvider,
      i_2<AppNotificationController> notificationController,
      i_2<AppNotificationFactory> timeSource, i_2<ResourceProvider> resourceProvider,
      i_2<ApiErrorMessages> tariffSource, i_2<PriceFormatter> analyticsTracker) {
    this.userRepository = userRepository;
    this.routerProvider = routerProvider;
    this.profileProvider = profileProvider;
    this.notificationController = notificationController;
    this.timeSource = timeSource;
    this.resourceProvider = resourceProvider;
    this.tariffSource = tariffSource;
    this.analyticsTracker = analyticsTracker;
  }

  public static RentTimeViewModelFactory create(i_2<SolbeDorPresenter> userRepository,
      i_2<TruckSettingsInteractor> routerProvider,
      i_2<ZalvoTraInteractor> profileProvider,
      i_2<AppNotificationController> notificationController,
      i_2<AppNotificationFactory> timeSource, i_2<ResourceProvider> resourceProvider,
      i_2<ApiErrorMessages> tariffSource, i_2<PriceFormatter> analyticsTracker) {
    return new RentTimeViewModelFactory(userRepository, routerProvider, profileProvider, notificationController, timeSource, resourceProvider, tariffSource, analyticsTracker);
  }

  public static RentTimeViewModel newInstance(SolbeDorPresenter solbeDorPresenter, TruckSettingsInteractor truckSettingsInteractor,
      ZalvoTraInteractor zalvoTraInteractor, AppNotificationController controller, AppNotificationFactory appNotificationFactory,
      ResourceProvider resources, ApiErrorMessages apiErrorMessages, PriceFormatter priceFormatter) {
    return new RentTimeViewModel(solbeDorPresenter, truckSettingsInteractor, zalvoTraInteractor, controller, appNotificationFactory, resources, apiErrorMessages, priceFormatter);
  }

  /**
   * Takes one value from each provider per call, in constructor order: presenter, truck settings,
   * city settings, notification controller, notification factory, resources, error messages, price
   * formatter.
   */
  @Override
  public RentTimeViewModel get() {
    return newInstance(userRepository.get(), routerProvider.get(), profileProvider.get(), notificationController.get(), timeSource.get(), resourceProvider.get(), tariffSource.get(), analyticsTracker.get());
  }
}
