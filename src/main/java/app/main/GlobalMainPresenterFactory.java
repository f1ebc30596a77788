/*
 * Assembles GlobalMainPresenterImp from twenty-two dependencies. create stores one provider for
 * each, and get() reads all twenty-two and passes the values, in a fixed order, to newInstance,
 * which calls the presenter constructor. That same order runs through the field list, the
 * constructor, create, newInstance and get, so adding or removing a dependency means editing all
 * five in step. The factory keeps no state besides its final provider fields, and newInstance can
 * be called directly when the values are already at hand.
 */
package app.main;

import dagger.internal.Factory;
import dagger.internal.Provider;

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
import favorites.FavoriteAddressesInteractor;
import app.loyalty.rewards.PaymentValidator;
import app.client2.ProfileSettings;
import zalnotro.PassengerSelectionInteractor;
import tgf.feature.inappnotification.AppNotificationController;
import app.inappnotification.factory.AppNotificationFactory;
import app.elvito.TariffOptionsSelection;
import app.inappupdate.model.AppUpdateRepository;
import app.network4.NetworkStateManager;
import app.delivery.MainBottomSheetController;

public final class GlobalMainPresenterFactory implements Factory<GlobalMainPresenterImp> {
  /**
   * Read first by get(), so its value becomes the first constructor argument.
   */
  private final Provider<MainBottomSheetController> mainProvider;

  private final Provider<ActiveOrdersRepository> routerProvider;

  private final Provider<TariffsInteractor> featureProvider;

  private final Provider<OrderStatusPresenter> authProvider;

  private final Provider<PanelStateHolder> tariffProvider;

  /**
   * Supplies AppPreferences, the sixth argument; CaptchaInjector sets the same type on
   * CaptchaFragment.
   */
  private final Provider<AppPreferences> localeProvider;

  private final Provider<ClientPreferences> pushProvider;

  /**
   * Supplies AppEventTracker, the eighth argument; MainActivityInjector.injectRouter sets the same
   * type on MainActivity.
   */
  private final Provider<AppEventTracker> profileProvider;

  private final Provider<DeeplinkParser> orderProvider;

  private final Provider<ActiveOrdersSource> mapProvider;

  private final Provider<CurtainManager> locationProvider;

  /**
   * Supplies CurtainFeatureToggle, the twelfth argument; MainActivityInjector.injectPayments sets
   * the same type on MainActivity.
   */
  private final Provider<CurtainFeatureToggle> geoProvider;

  private final Provider<OrderFinishedDataFactory> couponProvider;

  /**
   * Supplies FavoriteAddressesInteractor, the fourteenth argument; PaymentsFactory passes the same
   * type to AddressPickerRepositoryImpl.
   */
  private final Provider<FavoriteAddressesInteractor> pricingProvider;

  /**
   * Supplies PaymentValidator, the fifteenth argument, the type that GatewayFactory builds.
   */
  private final Provider<PaymentValidator> sberProvider;

  private final Provider<ProfileSettings> bannerProvider;

  private final Provider<PassengerSelectionInteractor> billingProvider;

  /**
   * Supplies AppNotificationController, the eighteenth argument; CaptchaViewModelFactory and
   * SberSpasiboSettingViewModelFactory also take this type.
   */
  private final Provider<AppNotificationController> notificationProvider;

  private final Provider<AppNotificationFactory> userProvider;

  private final Provider<TariffOptionsSelection> contactProvider;

  private final Provider<AppUpdateRepository> featureFlagProvider;

  /**
   * Supplies NetworkStateManager, the last of the twenty-two arguments and the last provider read
   * in get().
   */
  private final Provider<NetworkStateManager> analyticsProvider;

  /**
   * Private, so create is the only route in; each provider reference is stored as given with no
   * null check, and a null one fails only once get() calls it.
   */
  private GlobalMainPresenterFactory(Provider<MainBottomSheetController> mainProvider,
      Provider<ActiveOrdersRepository> routerProvider,
      Provider<TariffsInteractor> featureProvider,
      Provider<OrderStatusPresenter> authProvider,
      Provider<PanelStateHolder> tariffProvider,
      Provider<AppPreferences> localeProvider,
      Provider<ClientPreferences> pushProvider,
      Provider<AppEventTracker> profileProvider,
      Provider<DeeplinkParser> orderProvider,
      Provider<ActiveOrdersSource> mapProvider,
      Provider<CurtainManager> locationProvider,
      Provider<CurtainFeatureToggle> geoProvider,
      Provider<OrderFinishedDataFactory> couponProvider,
      Provider<FavoriteAddressesInteractor> pricingProvider,
      Provider<PaymentValidator> sberProvider,
      Provider<ProfileSettings> bannerProvider,
      Provider<PassengerSelectionInteractor> billingProvider,
      Provider<AppNotificationController> notificationProvider,
      Provider<AppNotificationFactory> userProvider,
      Provider<TariffOptionsSelection> contactProvider,
      Provider<AppUpdateRepository> featureFlagProvider,
      Provider<NetworkStateManager> analyticsProvider) {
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
   * Takes the providers in the same order as the constructor and forwards them unchanged; nothing
   * is read from them yet, so building the factory creates none of the twenty-two dependencies.
   */
  public static GlobalMainPresenterFactory create(
      Provider<MainBottomSheetController> mainProvider,
      Provider<ActiveOrdersRepository> routerProvider,
      Provider<TariffsInteractor> featureProvider,
      Provider<OrderStatusPresenter> authProvider,
      Provider<PanelStateHolder> tariffProvider,
      Provider<AppPreferences> localeProvider,
      Provider<ClientPreferences> pushProvider,
      Provider<AppEventTracker> profileProvider,
      Provider<DeeplinkParser> orderProvider,
      Provider<ActiveOrdersSource> mapProvider,
      Provider<CurtainManager> locationProvider,
      Provider<CurtainFeatureToggle> geoProvider,
      Provider<OrderFinishedDataFactory> couponProvider,
      Provider<FavoriteAddressesInteractor> pricingProvider,
      Provider<PaymentValidator> sberProvider,
      Provider<ProfileSettings> bannerProvider,
      Provider<PassengerSelectionInteractor> billingProvider,
      Provider<AppNotificationController> notificationProvider,
      Provider<AppNotificationFactory> userProvider,
      Provider<TariffOptionsSelection> contactProvider,
      Provider<AppUpdateRepository> featureFlagProvider,
      Provider<NetworkStateManager> analyticsProvider) {
    return new GlobalMainPresenterFactory(mainProvider, routerProvider, featureProvider, authProvider, tariffProvider, localeProvider, pushProvider, profileProvider, orderProvider, mapProvider, locationProvider, geoProvider, couponProvider, pricingProvider, sberProvider, bannerProvider, billingProvider, notificationProvider, userProvider, contactProvider, featureFlagProvider, analyticsProvider);
  }

  /**
   * Passes the twenty-two values straight to the constructor in the order received; no value is
   * checked, wrapped or cached, so a null from a provider reaches the presenter constructor as
   * null.
   */
  public static GlobalMainPresenterImp newInstance(MainBottomSheetController main,
      ActiveOrdersRepository router, TariffsInteractor feature, OrderStatusPresenter auth,
      PanelStateHolder tariff, AppPreferences locale, ClientPreferences push,
      AppEventTracker profile, DeeplinkParser order, ActiveOrdersSource map,
      CurtainManager location, CurtainFeatureToggle geo, OrderFinishedDataFactory coupon,
      FavoriteAddressesInteractor pricing, PaymentValidator sber, ProfileSettings banner,
      PassengerSelectionInteractor billing, AppNotificationController notification,
      AppNotificationFactory user, TariffOptionsSelection contact, AppUpdateRepository featureFlag,
      NetworkStateManager analytics) {
    return new GlobalMainPresenterImp(main, router, feature, auth, tariff, locale, push, profile, order, map, location, geo, coupon, pricing, sber, banner, billing, notification, user, contact, featureFlag, analytics);
  }

  @Override
  public GlobalMainPresenterImp get() {
    // Each call reads every provider once, from mainProvider through analyticsProvider in argument
    // order, and builds a new presenter. Two get() calls therefore mean 44 provider reads and two
    // separate GlobalMainPresenterImp objects, which share dependencies only if a provider returns
    // the same instance twice. If a provider throws, the later ones are not read.
    return newInstance(mainProvider.get(), routerProvider.get(), featureProvider.get(), authProvider.get(), tariffProvider.get(), localeProvider.get(), pushProvider.get(), profileProvider.get(), orderProvider.get(), mapProvider.get(), locationProvider.get(), geoProvider.get(), couponProvider.get(), pricingProvider.get(), sberProvider.get(), bannerProvider.get(), billingProvider.get(), notificationProvider.get(), userProvider.get(), contactProvider.get(), featureFlagProvider.get(), analyticsProvider.get());
  }
}
