/*
 * Builds MainMapPresenterImpl instances for a Dagger graph. create stores one Provider for each of
 * the thirty-three dependencies. Each get() call pulls a value from every provider and hands them
 * all to newInstance, which calls the presenter constructor. The only state is the final provider
 * references, set once in the private constructor. Every dependency sits at the same position in
 * the fields, the constructor, create, newInstance and get. That position must match the
 * MainMapPresenterImpl constructor, because everything is passed by position.
 */
package app.mainmap.factory;

import app.arrivaltime.CameraStateTracker;
import app.arrivaltime.CameraZoomTracker;
import app.arrivaltime.CarsController;
import app.arrivaltime.PickUpAddressBubbleController;
import app.camera.CameraMoveEventSource;
import app.core.resources.ResourceProvider;
import app.driver.eta.DriverInteractor;
import app.driver.eta.EtaCalculator;
import app.driver.eta.EtaTracker;
import app.feature.toggle.FeatureToggleStore;
import app.helpers.DeviceHelper;
import app.helpers.OrderMapStateFactory;
import app.inappnotification.factory.AppNotificationFactory;
import app.location.LocationProvider;
import app.main.MainScreenStateController;
import app.map.offset.MapOffsetProvider;
import app.order.domain.OrderRepository;
import app.order.preparing.PreparingOrderPresenter;
import app.permissions.PermissionsManager;
import app.settings.AppPreferences;
import app.settings.di.MainControlsVisibilityController;
import address.search3.ReverseGeocoderInteractor;
import tariffs2.TariffsInteractor;
import dagger.internal.Factory;
import dagger.internal.Provider;
import logging.Logger;
import citytime.TimeZoneResolver;
import app.configuration.CitySettingsInteractor;
import app.configuration.RestrictedZonesInteractor;
import com.zennomex.presentation.main.GlobalMainPresenterImp;
import com.zennomex.presentation.main.map.presenter.MainMapPresenterImpl;
import errorlog.ErrorLogger;
import map.camera.MapProvider;
import regions.RegionsInteractor;
import scheduling.AppScheduler;
import tgf.feature.inappnotification.AppNotificationController;

/**
 * Implements Dagger's Factory, so the graph uses it as the source of MainMapPresenterImpl; nothing
 * is cached here, and every get() builds a new presenter.
 */
public final class MainMapPresenterFactory implements Factory<MainMapPresenterImpl> {
   /**
    * Provider fields are read only inside get(), so each dependency is fetched at every get()
    * call, not when the factory is created.
    */
   private final Provider<GlobalMainPresenterImp> globalMainPresenterProvider;
   private final Provider<MainScreenStateController> mainScreenStateControllerProvider;
   private final Provider<MainControlsVisibilityController> mainControlsVisibilityControllerProvider;
   /**
    * The doubled suffix comes from wrapping a type already named with Provider; the field holds a
    * Provider of MapOffsetProvider, nothing more deeply nested.
    */
   private final Provider<MapOffsetProvider> mapOffsetProviderProvider;
   private final Provider<CarsController> carsControllerProvider;
   private final Provider<DriverInteractor> driverInteractorProvider;
   private final Provider<CameraZoomTracker> cameraZoomTrackerProvider;
   private final Provider<LocationProvider> locationProviderProvider;
   private final Provider<EtaCalculator> etaCalculatorProvider;
   private final Provider<ReverseGeocoderInteractor> reverseGeocoderInteractorProvider;
   private final Provider<OrderRepository> orderRepositoryProvider;
   private final Provider<PreparingOrderPresenter> preparingOrderPresenterProvider;
   private final Provider<RegionsInteractor> regionsInteractorProvider;
   private final Provider<AppPreferences> appPreferencesProvider;
   private final Provider<ResourceProvider> resourceProviderProvider;
   private final Provider<DeviceHelper> deviceHelperProvider;
   private final Provider<MapProvider> mapProviderProvider;
   private final Provider<PickUpAddressBubbleController> pickUpAddressBubbleControllerProvider;
   private final Provider<AppScheduler> appSchedulerProvider;
   private final Provider<CameraStateTracker> cameraStateTrackerProvider;
   private final Provider<CameraMoveEventSource> cameraMoveEventSourceProvider;
   /**
    * Kept apart from loggerProvider below; the presenter receives an ErrorLogger and a Logger as
    * two distinct arguments.
    */
   private final Provider<ErrorLogger> errorLoggerProvider;
   private final Provider<Logger> loggerProvider;
   private final Provider<PermissionsManager> permissionsManagerProvider;
   private final Provider<TariffsInteractor> tariffsInteractorProvider;
   private final Provider<EtaTracker> etaTrackerProvider;
   private final Provider<OrderMapStateFactory> orderMapStateFactoryProvider;
   private final Provider<TimeZoneResolver> timeZoneResolverProvider;
   private final Provider<CitySettingsInteractor> citySettingsInteractorProvider;
   private final Provider<RestrictedZonesInteractor> restrictedZonesInteractorProvider;
   private final Provider<AppNotificationController> appNotificationControllerProvider;
   private final Provider<AppNotificationFactory> appNotificationFactoryProvider;
   /**
    * Last in the order; a new dependency must go at the same position in the fields, constructor,
    * create, newInstance and get, and in the presenter constructor.
    */
   private final Provider<FeatureToggleStore> featureToggleStoreProvider;

   /**
    * Private, so create is the only way to obtain a factory; nothing is checked here, so a null
    * provider is only noticed when get() calls it and throws NullPointerException.
    */
   private MainMapPresenterFactory(
      Provider<GlobalMainPresenterImp> globalMainPresenterProvider,
      Provider<MainScreenStateController> mainScreenStateControllerProvider,
      Provider<MainControlsVisibilityController> mainControlsVisibilityControllerProvider,
      Provider<MapOffsetProvider> mapOffsetProviderProvider,
      Provider<CarsController> carsControllerProvider,
      Provider<DriverInteractor> driverInteractorProvider,
      Provider<CameraZoomTracker> cameraZoomTrackerProvider,
      Provider<LocationProvider> locationProviderProvider,
      Provider<EtaCalculator> etaCalculatorProvider,
      Provider<ReverseGeocoderInteractor> reverseGeocoderInteractorProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<PreparingOrderPresenter> preparingOrderPresenterProvider,
      Provider<RegionsInteractor> regionsInteractorProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<ResourceProvider> resourceProviderProvider,
      Provider<DeviceHelper> deviceHelperProvider,
      Provider<MapProvider> mapProviderProvider,
      Provider<PickUpAddressBubbleController> pickUpAddressBubbleControllerProvider,
      Provider<AppScheduler> appSchedulerProvider,
      Provider<CameraStateTracker> cameraStateTrackerProvider,
      Provider<CameraMoveEventSource> cameraMoveEventSourceProvider,
      Provider<ErrorLogger> errorLoggerProvider,
      Provider<Logger> loggerProvider,
      Provider<PermissionsManager> permissionsManagerProvider,
      Provider<TariffsInteractor> tariffsInteractorProvider,
      Provider<EtaTracker> etaTrackerProvider,
      Provider<OrderMapStateFactory> orderMapStateFactoryProvider,
      Provider<TimeZoneResolver> timeZoneResolverProvider,
      Provider<CitySettingsInteractor> citySettingsInteractorProvider,
      Provider<RestrictedZonesInteractor> restrictedZonesInteractorProvider,
      Provider<AppNotificationController> appNotificationControllerProvider,
      Provider<AppNotificationFactory> appNotificationFactoryProvider,
      Provider<FeatureToggleStore> featureToggleStoreProvider
   ) {
      // Plain assignments in parameter order; no provider is called here, so building the factory
      // never triggers creation of any dependency.
      this.globalMainPresenterProvider = globalMainPresenterProvider;
      this.mainScreenStateControllerProvider = mainScreenStateControllerProvider;
      this.mainControlsVisibilityControllerProvider = mainControlsVisibilityControllerProvider;
      this.mapOffsetProviderProvider = mapOffsetProviderProvider;
      this.carsControllerProvider = carsControllerProvider;
      this.driverInteractorProvider = driverInteractorProvider;
      this.cameraZoomTrackerProvider = cameraZoomTrackerProvider;
      this.locationProviderProvider = locationProviderProvider;
      this.etaCalculatorProvider = etaCalculatorProvider;
      this.reverseGeocoderInteractorProvider = reverseGeocoderInteractorProvider;
      this.orderRepositoryProvider = orderRepositoryProvider;
      this.preparingOrderPresenterProvider = preparingOrderPresenterProvider;
      this.regionsInteractorProvider = regionsInteractorProvider;
      this.appPreferencesProvider = appPreferencesProvider;
      this.resourceProviderProvider = resourceProviderProvider;
      this.deviceHelperProvider = deviceHelperProvider;
      this.mapProviderProvider = mapProviderProvider;
      this.pickUpAddressBubbleControllerProvider = pickUpAddressBubbleControllerProvider;
      this.appSchedulerProvider = appSchedulerProvider;
      this.cameraStateTrackerProvider = cameraStateTrackerProvider;
      this.cameraMoveEventSourceProvider = cameraMoveEventSourceProvider;
      this.errorLoggerProvider = errorLoggerProvider;
      this.loggerProvider = loggerProvider;
      this.permissionsManagerProvider = permissionsManagerProvider;
      this.tariffsInteractorProvider = tariffsInteractorProvider;
      this.etaTrackerProvider = etaTrackerProvider;
      this.orderMapStateFactoryProvider = orderMapStateFactoryProvider;
      this.timeZoneResolverProvider = timeZoneResolverProvider;
      this.citySettingsInteractorProvider = citySettingsInteractorProvider;
      this.restrictedZonesInteractorProvider = restrictedZonesInteractorProvider;
      this.appNotificationControllerProvider = appNotificationControllerProvider;
      this.appNotificationFactoryProvider = appNotificationFactoryProvider;
      this.featureToggleStoreProvider = featureToggleStoreProvider;
   }

   /**
    * Static entry point used in place of the constructor; it forwards all thirty-three providers
    * unchanged and in the same order.
    */
   public static MainMapPresenterFactory create(
      Provider<GlobalMainPresenterImp> globalMainPresenterProvider,
      Provider<MainScreenStateController> mainScreenStateControllerProvider,
      Provider<MainControlsVisibilityController> mainControlsVisibilityControllerProvider,
      Provider<MapOffsetProvider> mapOffsetProviderProvider,
      Provider<CarsController> carsControllerProvider,
      Provider<DriverInteractor> driverInteractorProvider,
      Provider<CameraZoomTracker> cameraZoomTrackerProvider,
      Provider<LocationProvider> locationProviderProvider,
      Provider<EtaCalculator> etaCalculatorProvider,
      Provider<ReverseGeocoderInteractor> reverseGeocoderInteractorProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<PreparingOrderPresenter> preparingOrderPresenterProvider,
      Provider<RegionsInteractor> regionsInteractorProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<ResourceProvider> resourceProviderProvider,
      Provider<DeviceHelper> deviceHelperProvider,
      Provider<MapProvider> mapProviderProvider,
      Provider<PickUpAddressBubbleController> pickUpAddressBubbleControllerProvider,
      Provider<AppScheduler> appSchedulerProvider,
      Provider<CameraStateTracker> cameraStateTrackerProvider,
      Provider<CameraMoveEventSource> cameraMoveEventSourceProvider,
      Provider<ErrorLogger> errorLoggerProvider,
      Provider<Logger> loggerProvider,
      Provider<PermissionsManager> permissionsManagerProvider,
      Provider<TariffsInteractor> tariffsInteractorProvider,
      Provider<EtaTracker> etaTrackerProvider,
      Provider<OrderMapStateFactory> orderMapStateFactoryProvider,
      Provider<TimeZoneResolver> timeZoneResolverProvider,
      Provider<CitySettingsInteractor> citySettingsInteractorProvider,
      Provider<RestrictedZonesInteractor> restrictedZonesInteractorProvider,
      Provider<AppNotificationController> appNotificationControllerProvider,
      Provider<AppNotificationFactory> appNotificationFactoryProvider,
      Provider<FeatureToggleStore> featureToggleStoreProvider
   ) {
      // Each provider type in this list is distinct, so passing two in the wrong order fails to
      // compile rather than wiring the wrong object into a slot.
      return new MainMapPresenterFactory(
         globalMainPresenterProvider, mainScreenStateControllerProvider, mainControlsVisibilityControllerProvider, mapOffsetProviderProvider,
         carsControllerProvider, driverInteractorProvider, cameraZoomTrackerProvider, locationProviderProvider, etaCalculatorProvider,
         reverseGeocoderInteractorProvider, orderRepositoryProvider, preparingOrderPresenterProvider, regionsInteractorProvider,
         appPreferencesProvider, resourceProviderProvider, deviceHelperProvider, mapProviderProvider, pickUpAddressBubbleControllerProvider,
         appSchedulerProvider, cameraStateTrackerProvider, cameraMoveEventSourceProvider, errorLoggerProvider, loggerProvider,
         permissionsManagerProvider, tariffsInteractorProvider, etaTrackerProvider, orderMapStateFactoryProvider, timeZoneResolverProvider,
         citySettingsInteractorProvider, restrictedZonesInteractorProvider, appNotificationControllerProvider, appNotificationFactoryProvider,
         featureToggleStoreProvider
      );
   }

   /**
    * Builds one presenter from dependencies that are already resolved; get() goes through here,
    * and any caller can also pass its own objects and skip the providers entirely.
    */
   public static MainMapPresenterImpl newInstance(
      GlobalMainPresenterImp globalMainPresenter,
      MainScreenStateController mainScreenStateController,
      MainControlsVisibilityController mainControlsVisibilityController,
      MapOffsetProvider mapOffsetProvider,
      CarsController carsController,
      DriverInteractor driverInteractor,
      CameraZoomTracker cameraZoomTracker,
      LocationProvider locationProvider,
      EtaCalculator etaCalculator,
      ReverseGeocoderInteractor reverseGeocoderInteractor,
      OrderRepository orderRepository,
      PreparingOrderPresenter preparingOrderPresenter,
      RegionsInteractor regionsInteractor,
      AppPreferences appPreferences,
      ResourceProvider resourceProvider,
      DeviceHelper deviceHelper,
      MapProvider mapProvider,
      PickUpAddressBubbleController pickUpAddressBubbleController,
      AppScheduler appScheduler,
      CameraStateTracker cameraStateTracker,
      CameraMoveEventSource cameraMoveEventSource,
      ErrorLogger errorLogger,
      Logger logger,
      PermissionsManager permissionsManager,
      TariffsInteractor tariffsInteractor,
      EtaTracker etaTracker,
      OrderMapStateFactory orderMapStateFactory,
      TimeZoneResolver timeZoneResolver,
      CitySettingsInteractor citySettingsInteractor,
      RestrictedZonesInteractor restrictedZonesInteractor,
      AppNotificationController appNotificationController,
      AppNotificationFactory appNotificationFactory,
      FeatureToggleStore featureToggleStore
   ) {
      // Always a new MainMapPresenterImpl; no argument is checked, so nulls reach the presenter
      // constructor as they are, and any failure comes from that constructor.
      return new MainMapPresenterImpl(
         globalMainPresenter, mainScreenStateController, mainControlsVisibilityController, mapOffsetProvider, carsController,
         driverInteractor, cameraZoomTracker, locationProvider, etaCalculator, reverseGeocoderInteractor, orderRepository,
         preparingOrderPresenter, regionsInteractor, appPreferences, resourceProvider, deviceHelper, mapProvider,
         pickUpAddressBubbleController, appScheduler, cameraStateTracker, cameraMoveEventSource, errorLogger, logger,
         permissionsManager, tariffsInteractor, etaTracker, orderMapStateFactory, timeZoneResolver, citySettingsInteractor,
         restrictedZonesInteractor, appNotificationController, appNotificationFactory, featureToggleStore
      );
   }

   /**
    * Each call resolves every provider afresh and returns a new presenter; whether two presenters
    * share a dependency depends on how each provider is scoped in the graph, not on this factory.
    */
   @Override
   public MainMapPresenterImpl get() {
      // Java evaluates these get() calls left to right, so the global main presenter is requested
      // first and the feature toggle store last. If one provider throws, the later ones are never
      // called and no presenter is built.
      return newInstance(
         this.globalMainPresenterProvider.get(),
         this.mainScreenStateControllerProvider.get(),
         this.mainControlsVisibilityControllerProvider.get(),
         this.mapOffsetProviderProvider.get(),
         this.carsControllerProvider.get(),
         this.driverInteractorProvider.get(),
         this.cameraZoomTrackerProvider.get(),
         this.locationProviderProvider.get(),
         this.etaCalculatorProvider.get(),
         this.reverseGeocoderInteractorProvider.get(),
         this.orderRepositoryProvider.get(),
         this.preparingOrderPresenterProvider.get(),
         this.regionsInteractorProvider.get(),
         this.appPreferencesProvider.get(),
         this.resourceProviderProvider.get(),
         this.deviceHelperProvider.get(),
         this.mapProviderProvider.get(),
         this.pickUpAddressBubbleControllerProvider.get(),
         this.appSchedulerProvider.get(),
         this.cameraStateTrackerProvider.get(),
         this.cameraMoveEventSourceProvider.get(),
         this.errorLoggerProvider.get(),
         this.loggerProvider.get(),
         this.permissionsManagerProvider.get(),
         this.tariffsInteractorProvider.get(),
         this.etaTrackerProvider.get(),
         this.orderMapStateFactoryProvider.get(),
         this.timeZoneResolverProvider.get(),
         this.citySettingsInteractorProvider.get(),
         this.restrictedZonesInteractorProvider.get(),
         this.appNotificationControllerProvider.get(),
         this.appNotificationFactoryProvider.get(),
         this.featureToggleStoreProvider.get()
      );
   }
}
