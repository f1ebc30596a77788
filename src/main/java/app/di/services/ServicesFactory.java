package app.di.services;

import app.core3.ResourceProvider;

import app.device.PriceFormatter;

import app.di.AppNotificationSource;

import app.notification2.AppNotificationFactory;

import app.provider.session.PromoTracker;

import app.tariffs.TariffsInteractor;

import uz.d_2;
import uz.i_2;

import interactor.PromoInteractor;

/**
 * Builds the PromoCodesPagePresenter from seven dependencies: promo logic, price formatting,
 * resources, notification source and factory, promo tracking and tariffs.
 */
public final class ServicesFactory implements d_2<PromoCodesPagePresenter> {
  private final i_2<PromoInteractor> promoInteractor;

  private final i_2<PriceFormatter> priceFormatter;

  private final i_2<ResourceProvider> resourceProvider;

  private final i_2<AppNotificationSource> appNotificationSource;

  private final i_2<AppNotificationFactory> appNotificationFactory;

  private final i_2<PromoTracker> promoTracker;

  private final i_2<TariffsInteractor> tariffsInteractor;

  /**
   * The constructor is private, so instances come only from create(). The handles are stored
   * unresolved, which means none of the seven dependencies is created until get().
   */
  private ServicesFactory(i_2<PromoInteractor> promoInteractor, i_2<PriceFormatter> priceFormatter,
                          i_2<ResourceProvider> resourceProvider, i_2<AppNotificationSource> appNotificationSource,
                          i_2<AppNotificationFactory> appNotificationFactory, i_2<PromoTracker> promoTracker,
                          i_2<TariffsInteractor> tariffsInteractor) {
    this.promoInteractor = promoInteractor;
    this.priceFormatter = priceFormatter;
    this.resourceProvider = resourceProvider;
    this.appNotificationSource = appNotificationSource;
    this.appNotificationFactory = appNotificationFactory;
    this.promoTracker = promoTracker;
    this.tariffsInteractor = tariffsInteractor;
  }

  public static ServicesFactory create(i_2<PromoInteractor> promoInteractor, i_2<PriceFormatter> priceFormatter,
                                       i_2<ResourceProvider> resourceProvider, i_2<AppNotificationSource> appNotificationSource,
                                       i_2<AppNotificationFactory> appNotificationFactory, i_2<PromoTracker> promoTracker,
                                       i_2<TariffsInteractor> tariffsInteractor) {
    return new ServicesFactory(promoInteractor, priceFormatter, resourceProvider, appNotificationSource, appNotificationFactory, promoTracker,
            tariffsInteractor);
  }

  /**
   * The parameter order must match the PromoCodesPagePresenter constructor. AppNotificationSource
   * and AppNotificationFactory are different types next to each other, so keep them in this order.
   */
  public static PromoCodesPagePresenter provide(PromoInteractor promoInteractor, PriceFormatter priceFormatter,
                                                ResourceProvider resourceProvider, AppNotificationSource appNotificationSource,
                                                AppNotificationFactory appNotificationFactory, PromoTracker promoTracker,
                                                TariffsInteractor tariffsInteractor) {
    return new PromoCodesPagePresenter(promoInteractor, priceFormatter, resourceProvider, appNotificationSource,
            appNotificationFactory, promoTracker, tariffsInteractor);
  }

  @Override
  public PromoCodesPagePresenter get() {
    // Resolves every handle on each call, so each call returns a new presenter. It does not reuse
    // an earlier instance.
    return provide(this.promoInteractor.get(), this.priceFormatter.get(), this.resourceProvider.get(), this.appNotificationSource.get(),
            this.appNotificationFactory.get(), this.promoTracker.get(), this.tariffsInteractor.get());
  }
}
