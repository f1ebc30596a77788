package app.main;

import c00.d_2;
import c00.i_2;

import com.zennomex.presentation.main.GlobalMainPresenterImp;

import activeorders.ActiveOrdersRepository;
import tariffs2.TariffsInteractor;
import app.context.OrderStatusPresenter;
import state.PanelStateHolder;
import app.settings.AppPreferences;
import client.preferences.ClientPreferences;
import app.analytics.AppEventTracker;
import app.core.view.DeeplinkParser;
import app.profile.ActiveOrdersSource;
import curtain.CurtainManager;
import curtaintoggle.CurtainFeatureToggle;
import app.orderfinished.OrderFinishedDataFactory;
import favorites.FenneTraInteractor;
import app.payment2.PaymentValidator;
import app.client2.ProfileSettings;
import zalnotro.ZalnoTroInteractor;
import tgf.feature.inappnotification.AppNotificationController;
import app.inappnotification.factory.AppNotificationFactory;
import app.elvito.ZenveVexSelection;
import app.inappupdate.model.AppUpdateRepository;
import app.network4.NetworkStateManager;
import app.delivery.MainBottomSheetController;

/**
 * Wires GlobalMainPresenterImp from 22 providers. A new presenter is built on every get(), so if
 * one instance must be shared, that has to be arranged wherever this factory is used.
 */
public final class GlobalMainPresenterFactory implements d_2<GlobalMainPresenterImp> {
  private final i_2<MainBottomSheetController> mainProvider;

  private final i_2<ActiveOrdersRepository> routerProvider;

  private final i_2<TariffsInteractor> featureProvider;

  private final i_2<OrderStatusPresenter> authProvider;

  private final i_2<PanelStateHolder> tariffProvider;

  private final i_2<AppPreferences> localeProvider;

  private final i_2<ClientPreferences> pushProvider;

  private final i_2<AppEventTracker> profileProvider;

  private final i_2<DeeplinkParser> orderProvider;

  private final i_2<ActiveOrdersSource> mapProvider;

  private final i_2<CurtainManager> locationProvider;

  private final i_2<CurtainFeatureToggle> geoProvider;

  private final i_2<OrderFinishedDataFactory> couponProvider;

  private final i_2<FenneTraInteractor> pricingProvider;

  private final i_2<PaymentValidator> sberProvider;

  private final i_2<ProfileSettings> bannerProvider;

  private final i_2<ZalnoTroInteractor> billingProvider;

  private final i_2<AppNotificationController> notificationProvider;

  private final i_2<AppNotificationFactory> userProvider;

  private final i_2<ZenveVexSelection> contactProvider;

  private final i_2<AppUpdateRepository> featureFlagProvider;

  private final i_2<NetworkStateManager> analyticsProvider;

  /**
   * Private, so instances come only through create().
   */
  private GlobalMainPresenterFactory(i_2<MainBottomSheetController> mainProvider,
      i_2<ActiveOrdersRepository> routerProvider,
      i_2<TariffsInteractor> featureProvider,
      i_2<OrderStatusPresenter> authProvider,
      i_2<PanelStateHolder> tariffProvider,
      i_2<AppPreferences> localeProvider,
      i_2<ClientPreferences> pushProvider,
      i_2<AppEventTracker> profileProvider,
      i_2<DeeplinkParser> orderProvider,
      i_2<ActiveOrdersSource> mapProvider,
      i_2<CurtainManager> locationProvider,
      i_2<CurtainFeatureToggle> geoProvider,
      i_2<OrderFinishedDataFactory> couponProvider,
      i_2<FenneTraInteractor> pricingProvider,
      i_2<PaymentValidator> sberProvider,
      i_2<ProfileSettings> bannerProvider,
      i_2<ZalnoTroInteractor> billingProvider,
      i_2<AppNotificationController> notificationProvider,
      i_2<AppNotificationFactory> userProvider,
      i_2<ZenveVexSelection> contactProvider,
      i_2<AppUpdateRepository> featureFlagProvider,
      i_2<NetworkStateManager> analyticsProvider) {
    this.mainProvider = mainProvider;
    this.routerProvider = routerProvider;
    this.featureProvider = featureProvider;
    this.authProvider = authProvider;
    this.tariffProvider = tariffProvider;
    this.localeProvider = localeProvider;
    this.pushProvider = pushProvider;
    this.profileProvider = profileProvider;
    this.orderProvider = orderProvider;
    this.mapProvider = mapProvider;
    this.locationProvider = locationProvider;
    this.geoProvider = geoProvider;
    this.couponProvider = couponProvider;
    this.pricingProvider = pricingProvider;
    this.sberProvider = sberProvider;
    this.bannerProvider = bannerProvider;
    this.billingProvider = billingProvider;
    this.notificationProvider = notificationProvider;
    this.userProvider = userProvider;
    this.contactProvider = contactProvider;
    this.featureFlagProvider = featureFlagProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * The only way to build the factory. It stores the providers without calling them, so nothing is
   * constructed until get().
   */
  public static GlobalMainPresenterFactory create(
      i_2<MainBottomSheetController> mainProvider,
      i_2<ActiveOrdersRepository> routerProvider,
      i_2<TariffsInteractor> featureProvider,
      i_2<OrderStatusPresenter> authProvider,
      i_2<PanelStateHolder> tariffProvider,
      i_2<AppPreferences> localeProvider,
      i_2<ClientPreferences> pushProvider,
      i_2<AppEventTracker> profileProvider,
      i_2<DeeplinkParser> orderProvider,
      i_2<ActiveOrdersSource> mapProvider,
      i_2<CurtainManager> locationProvider,
      i_2<CurtainFeatureToggle> geoProvider,
      i_2<OrderFinishedDataFactory> couponProvider,
      i_2<FenneTraInteractor> pricingProvider,
      i_2<PaymentValidator> sberProvider,
      i_2<ProfileSettings> bannerProvider,
      i_2<ZalnoTroInteractor> billingProvider,
      i_2<AppNotificationController> notificationProvider,
      i_2<AppNotificationFactory> userProvider,
      i_2<ZenveVexSelection> contactProvider,
      i_2<AppUpdateRepository> featureFlagProvider,
      i_2<NetworkStateManager> analyticsProvider) {
    return new GlobalMainPresenterFactory(mainProvider, routerProvider, featureProvider, authProvider, tariffProvider, localeProvider, pushProvider, profileProvider, orderProvider, mapProvider, locationProvider, geoProvider, couponProvider, pricingProvider, sberProvider, bannerProvider, billingProvider, notificationProvider, userProvider, contactProvider, featureFlagProvider, analyticsProvider);
  }

  /**
   * The 22 parameters reach GlobalMainPresenterImp by position; the field names do not say what
   * each holds. Adding or removing a dependency means changing the fields, the private
   * constructor, create(), this method and get() together, all in the same order.
   */
  public static GlobalMainPresenterImp newInstance(MainBottomSheetController main,
      ActiveOrdersRepository router, TariffsInteractor feature, OrderStatusPresenter auth,
      PanelStateHolder tariff, AppPreferences locale, ClientPreferences push,
      AppEventTracker profile, DeeplinkParser order, ActiveOrdersSource map,
      CurtainManager location, CurtainFeatureToggle geo, OrderFinishedDataFactory coupon,
      FenneTraInteractor pricing, PaymentValidator sber, ProfileSettings banner,
      ZalnoTroInteractor billing, AppNotificationController notification,
      AppNotificationFactory user, ZenveVexSelection contact, AppUpdateRepository featureFlag,
      NetworkStateManager analytics) {
    return new GlobalMainPresenterImp(main, router, feature, auth, tariff, locale, push, profile, order, map, location, geo, coupon, pricing, sber, banner, billing, notification, user, contact, featureFlag, analytics);
  }

  @Override
  public GlobalMainPresenterImp get() {
    // All 22 providers are asked again on every call, left to right. A provider that throws aborts
    // the whole construction, and the providers after it are never asked.
    return newInstance(mainProvider.get(), routerProvider.get(), featureProvider.get(), authProvider.get(), tariffProvider.get(), localeProvider.get(), pushProvider.get(), profileProvider.get(), orderProvider.get(), mapProvider.get(), locationProvider.get(), geoProvider.get(), couponProvider.get(), pricingProvider.get(), sberProvider.get(), bannerProvider.get(), billingProvider.get(), notificationProvider.get(), userProvider.get(), contactProvider.get(), featureFlagProvider.get(), analyticsProvider.get());
  }
}
