package app.notifications;

import c00.d_2;
import c00.i_2;

import app.core.price.PriceFormatter;
import app.core.resources.ResourceProvider;
import app.inappnotification.factory.AppNotificationFactory;
import app.network3.PromoTracker;
import tariffs2.TariffsInteractor;
import promo.interactor.PromoInteractor;
import tgf.feature.inappnotification.AppNotificationController;

/**
 * Builds a new PromoCodesPagePresenter on every get() from seven dependencies; nothing is cached.
 */
public final class NotificationFactory implements d_2<PromoCodesPagePresenter> {
  /**
   * Fields pair with types by assignment, not by name: tariffProvider holds PromoInteractor,
   * stringsProvider PriceFormatter, accountProvider ResourceProvider, controllerProvider
   * AppNotificationController, resourceProvider AppNotificationFactory, eventsProvider
   * PromoTracker, configProvider TariffsInteractor.
   */
  private final i_2<PromoInteractor> tariffProvider;
  private final i_2<PriceFormatter> stringsProvider;
  private final i_2<ResourceProvider> accountProvider;
  private final i_2<AppNotificationController> controllerProvider;
  private final i_2<AppNotificationFactory> resourceProvider;
  private final i_2<PromoTracker> eventsProvider;
  private final i_2<TariffsInteractor> configProvider;

  private NotificationFactory(i_2<PromoInteractor> promoInteractorProvider, i_2<PriceFormatter> priceFormatterProvider,
      i_2<ResourceProvider> resourceProviderProvider, i_2<AppNotificationController> appNotificationControllerProvider,
      i_2<AppNotificationFactory> appNotificationFactoryProvider, i_2<PromoTracker> promoTrackerProvider, i_2<TariffsInteractor> tariffsInteractorProvider) {
    this.tariffProvider = promoInteractorProvider;
    this.stringsProvider = priceFormatterProvider;
    this.accountProvider = resourceProviderProvider;
    this.controllerProvider = appNotificationControllerProvider;
    this.resourceProvider = appNotificationFactoryProvider;
    this.eventsProvider = promoTrackerProvider;
    this.configProvider = tariffsInteractorProvider;
  }

  public static NotificationFactory create(i_2<PromoInteractor> promoInteractorProvider, i_2<PriceFormatter> priceFormatterProvider,
      i_2<ResourceProvider> resourceProviderProvider, i_2<AppNotificationController> appNotificationControllerProvider,
      i_2<AppNotificationFactory> appNotificationFactoryProvider, i_2<PromoTracker> promoTrackerProvider, i_2<TariffsInteractor> tariffsInteractorProvider) {
    return new NotificationFactory(promoInteractorProvider, priceFormatterProvider, resourceProviderProvider, appNotificationControllerProvider, appNotificationFactoryProvider, promoTrackerProvider, tariffsInteractorProvider);
  }

  public static PromoCodesPagePresenter newInstance(PromoInteractor promoInteractor, PriceFormatter priceFormatter, ResourceProvider resourceProvider, AppNotificationController appNotificationController, AppNotificationFactory appNotificationFactory, PromoTracker promoTracker, TariffsInteractor tariffsInteractor) {
    return new PromoCodesPagePresenter(promoInteractor, priceFormatter, resourceProvider, appNotificationController, appNotificationFactory, promoTracker, tariffsInteractor);
  }

  @Override
  public PromoCodesPagePresenter get() {
    // Arguments follow the constructor order; all seven types differ, so swapping any two fails to
    // compile.
    return newInstance(this.tariffProvider.get(), this.stringsProvider.get(), this.accountProvider.get(), this.controllerProvider.get(), this.resourceProvider.get(), this.eventsProvider.get(), this.configProvider.get());
  }
}
