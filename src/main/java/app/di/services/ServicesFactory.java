/*
 * Builds PromoCodesPagePresenter objects from seven dependencies: a promo interactor, a price
 * formatter, a resource provider, an app notification source and notification factory, a promo
 * tracker and a tariffs interactor. The factory stores one Provider handle per dependency through
 * create() and resolves them only inside get(), which forwards them to the static provide() and so
 * to the presenter constructor. Because nothing is cached, each get() call returns a new
 * presenter, while sharing of the dependencies depends on the Provider instances passed in.
 */
package app.di.services;

import app.core3.ResourceProvider;

import app.device.PriceFormatter;

import app.di.AppNotificationSource;

import app.notification2.AppNotificationFactory;

import app.provider.session.PromoTracker;

import tariffs2.TariffsInteractor;

import dagger.internal.Factory;
import dagger.internal.Provider;

import promo.interactor.PromoInteractor;

public final class ServicesFactory implements Factory<PromoCodesPagePresenter> {
  private final Provider<PromoInteractor> promoInteractor;

  private final Provider<PriceFormatter> priceFormatter;

  private final Provider<ResourceProvider> resourceProvider;

  private final Provider<AppNotificationSource> appNotificationSource;

  private final Provider<AppNotificationFactory> appNotificationFactory;

  private final Provider<PromoTracker> promoTracker;

  private final Provider<TariffsInteractor> tariffsInteractor;

  /**
   * Private; create() is the only way in. The seven handles are kept exactly as passed, with no
   * null checks.
   */
  private ServicesFactory(Provider<PromoInteractor> promoInteractor, Provider<PriceFormatter> priceFormatter,
                          Provider<ResourceProvider> resourceProvider, Provider<AppNotificationSource> appNotificationSource,
                          Provider<AppNotificationFactory> appNotificationFactory, Provider<PromoTracker> promoTracker,
                          Provider<TariffsInteractor> tariffsInteractor) {
    this.promoInteractor = promoInteractor;
    this.priceFormatter = priceFormatter;
    this.resourceProvider = resourceProvider;
    this.appNotificationSource = appNotificationSource;
    this.appNotificationFactory = appNotificationFactory;
    this.promoTracker = promoTracker;
    this.tariffsInteractor = tariffsInteractor;
  }

  public static ServicesFactory create(Provider<PromoInteractor> promoInteractor, Provider<PriceFormatter> priceFormatter,
                                       Provider<ResourceProvider> resourceProvider, Provider<AppNotificationSource> appNotificationSource,
                                       Provider<AppNotificationFactory> appNotificationFactory, Provider<PromoTracker> promoTracker,
                                       Provider<TariffsInteractor> tariffsInteractor) {
    return new ServicesFactory(promoInteractor, priceFormatter, resourceProvider, appNotificationSource, appNotificationFactory, promoTracker,
            tariffsInteractor);
  }

  /**
   * Static entry for callers that already hold all seven instances; it forwards them unchanged and
   * in the same order to the presenter constructor.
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
    // Arguments are evaluated left to right, so the promo interactor is resolved first; an
    // exception from any Provider stops the rest and no presenter is created.
    return provide(this.promoInteractor.get(), this.priceFormatter.get(), this.resourceProvider.get(), this.appNotificationSource.get(),
            this.appNotificationFactory.get(), this.promoTracker.get(), this.tariffsInteractor.get());
  }
}
