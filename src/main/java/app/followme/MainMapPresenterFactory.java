/*
 * Assembles a MainMapPresenterImpl from 32 injected providers. create stores them through the
 * private constructor, get asks every provider for one value and forwards all 32 to newInstance,
 * and newInstance passes them by position to the MainMapPresenterImpl constructor. No instance is
 * held between calls, so each get yields a new presenter built from whatever the providers return
 * at that moment. The field list, the constructor and create parameters and assignments, the
 * newInstance parameters and both argument lists must all keep the same order, so adding a
 * dependency means editing each of them.
 */
package app.followme;

import citytime.TimeZoneResolver;

import app.coupon.factory.CarsController;

import app.coupon.factory.CameraZoomTracker;

import app.coupon.factory.MapModeController;

import app.coupon.factory.PickUpAddressBubbleController;

import app.di.AppNotificationSource;

import app.driver2.DriverInteractor;

import app.driver2.EtaCalculator;

import app.driver2.LocationTracker;

import app.errorlogging.ErrorLogger;

import app.informationscreen.di.OrderService;

import app.log.TaggedLogger;

import app.main.controller.MainControlsVisibilityController;

import app.main.offset.MapOffsetProvider;

import app.main2.MainScreenStateController;

import app.map.camera.CameraMoveController;

import app.map.factory.MapProviderFactory;

import app.notification2.AppNotificationFactory;

import app.order.helpers.OrderParamsFactory;

import app.order.helpers.SystemActionsHelper;

import app.order.preparing.PreparingOrderInteractor;

import app.permissions.PermissionHost;

import app.settings.AppPreferences;

import regions.RegionsInteractor;

import tariffs2.TariffsInteractor;

import app.core3.ResourceProvider;

import app.configuration.CitySettingsInteractor;

import appconfig.ConfigCache;

import com.zennomex.presentation.main.GlobalMainPresenterImp;
import com.zennomex.presentation.main.map.presenter.MainMapPresenterImpl;

import address.search.ReverseGeocoder;

import location5.LocationSource2;

import app.delivery.MainBottomSheetController;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Implements Factory so a presenter can be requested through get; the static newInstance also
 * accepts ready values with no providers involved.
 */
public final class MainMapPresenterFactory implements Factory<MainMapPresenterImpl> {
  /**
   * Each field holds a provider, not a value; nothing is fetched until get runs, so a costly
   * dependency is only produced when a presenter is requested.
   */
  private final Provider<GlobalMainPresenterImp> globalPresenter;

  private final Provider<MainScreenStateController> screenStateController;

  private final Provider<MainControlsVisibilityController> controlsVisibilityController;

  private final Provider<MapOffsetProvider> mapOffsetProvider;

  private final Provider<CarsController> carsController;

  private final Provider<DriverInteractor> driversInteractor;

  private final Provider<CameraZoomTracker> cameraZoomTracker;

  /**
   * Several field names differ from their types: this one holds a LocationSource2 provider, and
   * likewise etaInteractor holds EtaCalculator, geocoderInteractor ReverseGeocoder,
   * orderInteractor OrderService, resourceUtils ResourceProvider, appUtils SystemActionsHelper,
   * permissionsProvider PermissionHost and cityTimeZoneProvider TimeZoneResolver; trace values by
   * type, not by name.
   */
  private final Provider<LocationSource2> locationInteractor;

  private final Provider<EtaCalculator> etaInteractor;

  private final Provider<ReverseGeocoder> geocoderInteractor;

  private final Provider<OrderService> orderInteractor;

  private final Provider<PreparingOrderInteractor> preparingOrderInteractor;

  private final Provider<RegionsInteractor> regionsInteractor;

  private final Provider<AppPreferences> appPrefs;

  private final Provider<ResourceProvider> resourceUtils;

  private final Provider<SystemActionsHelper> appUtils;

  private final Provider<MapProviderFactory> mapFactory;

  /**
   * Together with bottomSheetController and mapModeController this fills positions 18 to 20 of the
   * presenter's constructor, counting globalPresenter as position 1.
   */
  private final Provider<PickUpAddressBubbleController> pickUpBubbleController;

  private final Provider<MainBottomSheetController> bottomSheetController;

  private final Provider<MapModeController> mapModeController;

  private final Provider<CameraMoveController> cameraMoveController;

  private final Provider<ErrorLogger> errorLogger;

  /**
   * Separate from errorLogger: this one holds a TaggedLogger provider, the other an ErrorLogger
   * provider, and they go to positions 23 and 22.
   */
  private final Provider<TaggedLogger> logger;

  private final Provider<PermissionHost> permissionsProvider;

  private final Provider<TariffsInteractor> tariffsInteractor;

  private final Provider<LocationTracker> locationTracker;

  private final Provider<OrderParamsFactory> orderParamsFactory;

  private final Provider<TimeZoneResolver> cityTimeZoneProvider;

  private final Provider<CitySettingsInteractor> citySettingsInteractor;

  private final Provider<ConfigCache> configCache;

  /**
   * appNotificationSource and appNotificationFactory are providers of two different types and
   * become the last two arguments, positions 31 and 32.
   */
  private final Provider<AppNotificationSource> appNotificationSource;

  private final Provider<AppNotificationFactory> appNotificationFactory;

  /**
   * Private, so instances come only from create; the providers are stored as given, without being
   * called or checked for null.
   */
  private MainMapPresenterFactory(Provider<GlobalMainPresenterImp> globalPresenter,
      Provider<MainScreenStateController> screenStateController,
      Provider<MainControlsVisibilityController> controlsVisibilityController,
      Provider<MapOffsetProvider> mapOffsetProvider, Provider<CarsController> carsController,
      Provider<DriverInteractor> driversInteractor,
      Provider<CameraZoomTracker> cameraZoomTracker,
      Provider<LocationSource2> locationInteractor, Provider<EtaCalculator> etaInteractor,
      Provider<ReverseGeocoder> geocoderInteractor, Provider<OrderService> orderInteractor,
      Provider<PreparingOrderInteractor> preparingOrderInteractor,
      Provider<RegionsInteractor> regionsInteractor, Provider<AppPreferences> appPrefs,
      Provider<ResourceProvider> resourceUtils, Provider<SystemActionsHelper> appUtils,
      Provider<MapProviderFactory> mapFactory,
      Provider<PickUpAddressBubbleController> pickUpBubbleController,
      Provider<MainBottomSheetController> bottomSheetController,
      Provider<MapModeController> mapModeController,
      Provider<CameraMoveController> cameraMoveController, Provider<ErrorLogger> errorLogger,
      Provider<TaggedLogger> logger, Provider<PermissionHost> permissionsProvider,
      Provider<TariffsInteractor> tariffsInteractor, Provider<LocationTracker> locationTracker,
      Provider<OrderParamsFactory> orderParamsFactory,
      Provider<TimeZoneResolver> cityTimeZoneProvider,
      Provider<CitySettingsInteractor> citySettingsInteractor, Provider<ConfigCache> configCache,
      Provider<AppNotificationSource> appNotificationSource,
      Provider<AppNotificationFactory> appNotificationFactory) {

    // Every field is final, so leaving out any of these assignments would stop the class from
    // compiling.
    this.globalPresenter = globalPresenter;
    this.screenStateController = screenStateController;
    this.controlsVisibilityController = controlsVisibilityController;
    this.mapOffsetProvider = mapOffsetProvider;
    this.carsController = carsController;
    this.driversInteractor = driversInteractor;
    this.cameraZoomTracker = cameraZoomTracker;
    this.locationInteractor = locationInteractor;
    this.etaInteractor = etaInteractor;
    this.geocoderInteractor = geocoderInteractor;
    this.orderInteractor = orderInteractor;
    this.preparingOrderInteractor = preparingOrderInteractor;
    this.regionsInteractor = regionsInteractor;
    this.appPrefs = appPrefs;
    this.resourceUtils = resourceUtils;
    this.appUtils = appUtils;
    this.mapFactory = mapFactory;
    this.pickUpBubbleController = pickUpBubbleController;
    this.bottomSheetController = bottomSheetController;
    this.mapModeController = mapModeController;
    this.cameraMoveController = cameraMoveController;
    this.errorLogger = errorLogger;
    this.logger = logger;
    this.permissionsProvider = permissionsProvider;
    this.tariffsInteractor = tariffsInteractor;
    this.locationTracker = locationTracker;
    this.orderParamsFactory = orderParamsFactory;
    this.cityTimeZoneProvider = cityTimeZoneProvider;
    this.citySettingsInteractor = citySettingsInteractor;
    this.configCache = configCache;
    this.appNotificationSource = appNotificationSource;
    this.appNotificationFactory = appNotificationFactory;
  }

  /**
   * The only way to obtain a factory from outside the class; it takes the providers in field order
   * and returns a fresh factory on each call.
   */
  public static MainMapPresenterFactory create(Provider<GlobalMainPresenterImp> globalPresenter,
      Provider<MainScreenStateController> screenStateController,
      Provider<MainControlsVisibilityController> controlsVisibilityController,
      Provider<MapOffsetProvider> mapOffsetProvider, Provider<CarsController> carsController,
      Provider<DriverInteractor> driversInteractor,
      Provider<CameraZoomTracker> cameraZoomTracker,
      Provider<LocationSource2> locationInteractor, Provider<EtaCalculator> etaInteractor,
      Provider<ReverseGeocoder> geocoderInteractor, Provider<OrderService> orderInteractor,
      Provider<PreparingOrderInteractor> preparingOrderInteractor,
      Provider<RegionsInteractor> regionsInteractor, Provider<AppPreferences> appPrefs,
      Provider<ResourceProvider> resourceUtils, Provider<SystemActionsHelper> appUtils,
      Provider<MapProviderFactory> mapFactory,
      Provider<PickUpAddressBubbleController> pickUpBubbleController,
      Provider<MainBottomSheetController> bottomSheetController,
      Provider<MapModeController> mapModeController,
      Provider<CameraMoveController> cameraMoveController, Provider<ErrorLogger> errorLogger,
      Provider<TaggedLogger> logger, Provider<PermissionHost> permissionsProvider,
      Provider<TariffsInteractor> tariffsInteractor, Provider<LocationTracker> locationTracker,
      Provider<OrderParamsFactory> orderParamsFactory,
      Provider<TimeZoneResolver> cityTimeZoneProvider,
      Provider<CitySettingsInteractor> citySettingsInteractor, Provider<ConfigCache> configCache,
      Provider<AppNotificationSource> appNotificationSource,
      Provider<AppNotificationFactory> appNotificationFactory) {

    // Since all 32 provider types differ, a swap in this argument list is caught at compile time
    // rather than at run time.
    return new MainMapPresenterFactory(globalPresenter, screenStateController,
        controlsVisibilityController, mapOffsetProvider, carsController, driversInteractor,
        cameraZoomTracker, locationInteractor, etaInteractor, geocoderInteractor, orderInteractor,
        preparingOrderInteractor, regionsInteractor, appPrefs, resourceUtils, appUtils, mapFactory,
        pickUpBubbleController, bottomSheetController, mapModeController, cameraMoveController,
        errorLogger, logger, permissionsProvider, tariffsInteractor, locationTracker,
        orderParamsFactory, cityTimeZoneProvider, citySettingsInteractor, configCache,
        appNotificationSource, appNotificationFactory);
  }

  /**
   * Only the position and type of each parameter matter here; the values reach the
   * MainMapPresenterImpl constructor in exactly this order.
   */
  public static MainMapPresenterImpl newInstance(GlobalMainPresenterImp firstParam,
      MainScreenStateController secondParam,
      MainControlsVisibilityController thirdParam, MapOffsetProvider throwsParam,
      CarsController catParam, DriverInteractor keys, CameraZoomTracker five,
      LocationSource2 six, EtaCalculator seven,
      ReverseGeocoder interactor, OrderService generics, PreparingOrderInteractor planning,
      RegionsInteractor orders, AppPreferences settings, ResourceProvider resources,
      SystemActionsHelper notifications, MapProviderFactory factory,
      PickUpAddressBubbleController firstParams, MainBottomSheetController secondParams,
      MapModeController thirdParams, CameraMoveController fourthParams, ErrorLogger fifthParams,
      TaggedLogger logger, PermissionHost log, TariffsInteractor sixthParam,
      LocationTracker seventhParam, OrderParamsFactory settingsParam,
      TimeZoneResolver settingsParams, CitySettingsInteractor catParams,
      ConfigCache keysParam, AppNotificationSource fiveParam, AppNotificationFactory sixParam) {

    // Each of the 32 values is passed exactly once, in parameter order; this is the only place in
    // the class that calls the presenter's constructor.
    return new MainMapPresenterImpl(firstParam, secondParam, thirdParam, throwsParam, catParam, keys, five, six, seven, interactor, generics, planning, orders, settings, resources, notifications, factory, firstParams, secondParams, thirdParams, fourthParams, fifthParams, logger, log, sixthParam, seventhParam, settingsParam, settingsParams, catParams, keysParam, fiveParam, sixParam);
  }

  @Override
  public MainMapPresenterImpl get() {

    // Providers are called left to right in field order, once each per get, so any creation side
    // effects happen in that order; an exception from any provider propagates and no presenter is
    // built.
    return newInstance(globalPresenter.get(), screenStateController.get(), controlsVisibilityController.get(), mapOffsetProvider.get(), carsController.get(), driversInteractor.get(), cameraZoomTracker.get(), locationInteractor.get(), etaInteractor.get(), geocoderInteractor.get(), orderInteractor.get(), preparingOrderInteractor.get(), regionsInteractor.get(), appPrefs.get(), resourceUtils.get(), appUtils.get(), mapFactory.get(), pickUpBubbleController.get(), bottomSheetController.get(), mapModeController.get(), cameraMoveController.get(), errorLogger.get(), logger.get(), permissionsProvider.get(), tariffsInteractor.get(), locationTracker.get(), orderParamsFactory.get(), cityTimeZoneProvider.get(), citySettingsInteractor.get(), configCache.get(), appNotificationSource.get(), appNotificationFactory.get());
  }
}
