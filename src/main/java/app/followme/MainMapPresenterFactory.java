package app.followme;

import app.city.timezone.CityTimeZoneProvider;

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

import app.order.preparing.SolbeDorInteractor;

import app.permissions.PermissionHost;

import app.settings.AppPreferences;

import app.regions.RegionsInteractor;

import app.tariffs.TariffsInteractor;

import app.core3.ResourceProvider;

import appconfig.ZalvoTraInteractor;

import appconfig.ConfigCache;

import com.zennomex.presentation.main.GlobalMainPresenterImp;
import com.zennomex.presentation.main.map.presenter.MainMapPresenterImpl;

import address.search.ReverseGeocoder;

import location5.LocationSource2;

import pelretor.MainBottomSheetManager;

import uz.d_2;
import uz.i_2;

/**
 * Builds a MainMapPresenterImpl from thirty-two providers. Each get calls every provider once, in
 * field order, and then constructs a new presenter, so this factory caches nothing.
 */
public final class MainMapPresenterFactory implements d_2<MainMapPresenterImpl> {
  private final i_2<GlobalMainPresenterImp> globalPresenter;

  private final i_2<MainScreenStateController> screenStateController;

  private final i_2<MainControlsVisibilityController> controlsVisibilityController;

  private final i_2<MapOffsetProvider> mapOffsetProvider;

  private final i_2<CarsController> carsController;

  private final i_2<DriverInteractor> driversInteractor;

  private final i_2<CameraZoomTracker> cameraZoomTracker;

  private final i_2<LocationSource2> locationInteractor;

  private final i_2<EtaCalculator> etaInteractor;

  private final i_2<ReverseGeocoder> geocoderInteractor;

  private final i_2<OrderService> orderInteractor;

  private final i_2<SolbeDorInteractor> solbeDorInteractor;

  private final i_2<RegionsInteractor> regionsInteractor;

  private final i_2<AppPreferences> appPrefs;

  private final i_2<ResourceProvider> resourceUtils;

  private final i_2<SystemActionsHelper> appUtils;

  private final i_2<MapProviderFactory> mapFactory;

  private final i_2<PickUpAddressBubbleController> pickUpBubbleController;

  /**
   * This provider supplies the manager that PresenterDependencyFactory can build, so the bottom
   * sheet manager is obtained through its own provider rather than built here.
   */
  private final i_2<MainBottomSheetManager> bottomSheetController;

  private final i_2<MapModeController> mapModeController;

  private final i_2<CameraMoveController> cameraMoveController;

  private final i_2<ErrorLogger> errorLogger;

  private final i_2<TaggedLogger> logger;

  private final i_2<PermissionHost> permissionsProvider;

  private final i_2<TariffsInteractor> tariffsInteractor;

  private final i_2<LocationTracker> locationTracker;

  private final i_2<OrderParamsFactory> orderParamsFactory;

  private final i_2<CityTimeZoneProvider> cityTimeZoneProvider;

  private final i_2<ZalvoTraInteractor> zalvoTraInteractor;

  private final i_2<ConfigCache> configCache;

  private final i_2<AppNotificationSource> appNotificationSource;

  private final i_2<AppNotificationFactory> appNotificationFactory;

  /**
   * The constructor only stores the providers; none of them is called until get, so building this
   * factory creates no dependencies.
   */
  private MainMapPresenterFactory(i_2<GlobalMainPresenterImp> globalPresenter,
      i_2<MainScreenStateController> screenStateController,
      i_2<MainControlsVisibilityController> controlsVisibilityController,
      i_2<MapOffsetProvider> mapOffsetProvider, i_2<CarsController> carsController,
      i_2<DriverInteractor> driversInteractor,
      i_2<CameraZoomTracker> cameraZoomTracker,
      i_2<LocationSource2> locationInteractor, i_2<EtaCalculator> etaInteractor,
      i_2<ReverseGeocoder> geocoderInteractor, i_2<OrderService> orderInteractor,
      i_2<SolbeDorInteractor> solbeDorInteractor,
      i_2<RegionsInteractor> regionsInteractor, i_2<AppPreferences> appPrefs,
      i_2<ResourceProvider> resourceUtils, i_2<SystemActionsHelper> appUtils,
      i_2<MapProviderFactory> mapFactory,
      i_2<PickUpAddressBubbleController> pickUpBubbleController,
      i_2<MainBottomSheetManager> bottomSheetController,
      i_2<MapModeController> mapModeController,
      i_2<CameraMoveController> cameraMoveController, i_2<ErrorLogger> errorLogger,
      i_2<TaggedLogger> logger, i_2<PermissionHost> permissionsProvider,
      i_2<TariffsInteractor> tariffsInteractor, i_2<LocationTracker> locationTracker,
      i_2<OrderParamsFactory> orderParamsFactory,
      i_2<CityTimeZoneProvider> cityTimeZoneProvider,
      i_2<ZalvoTraInteractor> zalvoTraInteractor, i_2<ConfigCache> configCache,
      i_2<AppNotificationSource> appNotificationSource,
      i_2<AppNotificationFactory> appNotificationFactory) {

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
    this.solbeDorInteractor = solbeDorInteractor;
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
    this.zalvoTraInteractor = zalvoTraInteractor;
    this.configCache = configCache;
    this.appNotificationSource = appNotificationSource;
    this.appNotificationFactory = appNotificationFactory;
  }

  public static MainMapPresenterFactory create(i_2<GlobalMainPresenterImp> globalPresenter,
      i_2<MainScreenStateController> screenStateController,
      i_2<MainControlsVisibilityController> controlsVisibilityController,
      i_2<MapOffsetProvider> mapOffsetProvider, i_2<CarsController> carsController,
      i_2<DriverInteractor> driversInteractor,
      i_2<CameraZoomTracker> cameraZoomTracker,
      i_2<LocationSource2> locationInteractor, i_2<EtaCalculator> etaInteractor,
      i_2<ReverseGeocoder> geocoderInteractor, i_2<OrderService> orderInteractor,
      i_2<SolbeDorInteractor> solbeDorInteractor,
      i_2<RegionsInteractor> regionsInteractor, i_2<AppPreferences> appPrefs,
      i_2<ResourceProvider> resourceUtils, i_2<SystemActionsHelper> appUtils,
      i_2<MapProviderFactory> mapFactory,
      i_2<PickUpAddressBubbleController> pickUpBubbleController,
      i_2<MainBottomSheetManager> bottomSheetController,
      i_2<MapModeController> mapModeController,
      i_2<CameraMoveController> cameraMoveController, i_2<ErrorLogger> errorLogger,
      i_2<TaggedLogger> logger, i_2<PermissionHost> permissionsProvider,
      i_2<TariffsInteractor> tariffsInteractor, i_2<LocationTracker> locationTracker,
      i_2<OrderParamsFactory> orderParamsFactory,
      i_2<CityTimeZoneProvider> cityTimeZoneProvider,
      i_2<ZalvoTraInteractor> zalvoTraInteractor, i_2<ConfigCache> configCache,
      i_2<AppNotificationSource> appNotificationSource,
      i_2<AppNotificationFactory> appNotificationFactory) {

    return new MainMapPresenterFactory(globalPresenter, screenStateController,
        controlsVisibilityController, mapOffsetProvider, carsController, driversInteractor,
        cameraZoomTracker, locationInteractor, etaInteractor, geocoderInteractor, orderInteractor,
        solbeDorInteractor, regionsInteractor, appPrefs, resourceUtils, appUtils, mapFactory,
        pickUpBubbleController, bottomSheetController, mapModeController, cameraMoveController,
        errorLogger, logger, permissionsProvider, tariffsInteractor, locationTracker,
        orderParamsFactory, cityTimeZoneProvider, zalvoTraInteractor, configCache,
        appNotificationSource, appNotificationFactory);
  }

  /**
   * Parameter names here are positional and unrelated to their roles (keys is the
   * DriverInteractor, log is the PermissionHost). The order must match the MainMapPresenterImpl
   * constructor exactly, and two parameters of the same type would swap silently, so check each
   * position against its type.
   */
  public static MainMapPresenterImpl newInstance(GlobalMainPresenterImp firstParam,
      MainScreenStateController secondParam,
      MainControlsVisibilityController thirdParam, MapOffsetProvider throwsParam,
      CarsController catParam, DriverInteractor keys, CameraZoomTracker five,
      LocationSource2 six, EtaCalculator seven,
      ReverseGeocoder interactor, OrderService generics, SolbeDorInteractor planning,
      RegionsInteractor orders, AppPreferences settings, ResourceProvider resources,
      SystemActionsHelper notifications, MapProviderFactory factory,
      PickUpAddressBubbleController firstParams, MainBottomSheetManager secondParams,
      MapModeController thirdParams, CameraMoveController fourthParams, ErrorLogger fifthParams,
      TaggedLogger logger, PermissionHost log, TariffsInteractor sixthParam,
      LocationTracker seventhParam, OrderParamsFactory settingsParam,
      CityTimeZoneProvider settingsParams, ZalvoTraInteractor catParams,
      ConfigCache keysParam, AppNotificationSource fiveParam, AppNotificationFactory sixParam) {

    // Arguments are forwarded in exactly the order they were received; inserting a dependency
    // means changing the field list, both constructors, create, this call and get in the same
    // position.
    return new MainMapPresenterImpl(firstParam, secondParam, thirdParam, throwsParam, catParam, keys, five, six, seven, interactor, generics, planning, orders, settings, resources, notifications, factory, firstParams, secondParams, thirdParams, fourthParams, fifthParams, logger, log, sixthParam, seventhParam, settingsParam, settingsParams, catParams, keysParam, fiveParam, sixParam);
  }

  @Override
  public MainMapPresenterImpl get() {

    // The thirty-two provider calls run left to right, so any provider whose get has side effects
    // runs in this fixed order. The order must also match newInstance position for position.
    return newInstance(globalPresenter.get(), screenStateController.get(), controlsVisibilityController.get(), mapOffsetProvider.get(), carsController.get(), driversInteractor.get(), cameraZoomTracker.get(), locationInteractor.get(), etaInteractor.get(), geocoderInteractor.get(), orderInteractor.get(), solbeDorInteractor.get(), regionsInteractor.get(), appPrefs.get(), resourceUtils.get(), appUtils.get(), mapFactory.get(), pickUpBubbleController.get(), bottomSheetController.get(), mapModeController.get(), cameraMoveController.get(), errorLogger.get(), logger.get(), permissionsProvider.get(), tariffsInteractor.get(), locationTracker.get(), orderParamsFactory.get(), cityTimeZoneProvider.get(), zalvoTraInteractor.get(), configCache.get(), appNotificationSource.get(), appNotificationFactory.get());
  }
}
