/*
 * Dagger factory for PromoCodesPagePresenter, whose constructor takes seven collaborators. create
 * stores one supplier per collaborator. Each get() queries all seven in constructor order and
 * builds a new presenter through newInstance. Because the fields keep suppliers rather than
 * values, each presenter receives whatever every supplier returns at the moment of that call.
 * Match each field to its constructor slot by the type it holds, not by its name.
 */
package app.notifications;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.core.price.PriceFormatter;
import app.core.resources.ResourceProvider;
import app.inappnotification.factory.AppNotificationFactory;
import app.network3.PromoTracker;
import tariffs2.TariffsInteractor;
import promo.interactor.PromoInteractor;
import tgf.feature.inappnotification.AppNotificationController;

public final class NotificationFactory implements Factory<PromoCodesPagePresenter> {
  /**
   * Supplier for argument one, the PromoInteractor.
   */
  private final Provider<PromoInteractor> tariffProvider;
  /**
   * Supplier for argument two, the PriceFormatter.
   */
  private final Provider<PriceFormatter> stringsProvider;
  /**
   * Supplier for argument three, the ResourceProvider.
   */
  private final Provider<ResourceProvider> accountProvider;
  /**
   * Supplier for argument four, the AppNotificationController.
   */
  private final Provider<AppNotificationController> controllerProvider;
  /**
   * Supplier for argument five, the AppNotificationFactory.
   */
  private final Provider<AppNotificationFactory> resourceProvider;
  /**
   * Supplier for argument six, the PromoTracker.
   */
  private final Provider<PromoTracker> eventsProvider;
  /**
   * Supplier for argument seven, the TariffsInteractor.
   */
  private final Provider<TariffsInteractor> configProvider;

  private NotificationFactory(Provider<PromoInteractor> promoInteractorProvider, Provider<PriceFormatter> priceFormatterProvider,
      Provider<ResourceProvider> resourceProviderProvider, Provider<AppNotificationController> appNotificationControllerProvider,
      Provider<AppNotificationFactory> appNotificationFactoryProvider, Provider<PromoTracker> promoTrackerProvider, Provider<TariffsInteractor> tariffsInteractorProvider) {
    this.tariffProvider = promoInteractorProvider;
    this.stringsProvider = priceFormatterProvider;
    this.accountProvider = resourceProviderProvider;
    this.controllerProvider = appNotificationControllerProvider;
    this.resourceProvider = appNotificationFactoryProvider;
    this.eventsProvider = promoTrackerProvider;
    this.configProvider = tariffsInteractorProvider;
  }

  public static NotificationFactory create(Provider<PromoInteractor> promoInteractorProvider, Provider<PriceFormatter> priceFormatterProvider,
      Provider<ResourceProvider> resourceProviderProvider, Provider<AppNotificationController> appNotificationControllerProvider,
      Provider<AppNotificationFactory> appNotificationFactoryProvider, Provider<PromoTracker> promoTrackerProvider, Provider<TariffsInteractor> tariffsInteractorProvider) {
    return new NotificationFactory(promoInteractorProvider, priceFormatterProvider, resourceProviderProvider, appNotificationControllerProvider, appNotificationFactoryProvider, promoTrackerProvider, tariffsInteractorProvider);
  }

  public static PromoCodesPagePresenter newInstance(PromoInteractor promoInteractor, PriceFormatter priceFormatter, ResourceProvider resourceProvider, AppNotificationController appNotificationController, AppNotificationFactory appNotificationFactory, PromoTracker promoTracker, TariffsInteractor tariffsInteractor) {
    return new PromoCodesPagePresenter(promoInteractor, priceFormatter, resourceProvider, appNotificationController, appNotificationFactory, promoTracker, tariffsInteractor);
  }

  @Override
  public PromoCodesPagePresenter get() {
    // Java evaluates these arguments left to right, so if a supplier throws, the later suppliers
    // are not queried and no presenter is built.
    return newInstance(this.tariffProvider.get(), this.stringsProvider.get(), this.accountProvider.get(), this.controllerProvider.get(), this.resourceProvider.get(), this.eventsProvider.get(), this.configProvider.get());
  }
}
