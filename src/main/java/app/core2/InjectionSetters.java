/*
 * The setters cover the application-level services a TorsaTroApplication receives: messaging,
 * order preparation, calculation, submission and cancellation, city and region settings,
 * analytics, logging, notifications, preferences, remote config, update data, and a map of
 * component dependencies. Each method writes exactly one field and does not depend on the others,
 * so they can run in any order. The fields are only usable once every needed setter has run, and
 * calling a setter a second time replaces the earlier reference.
 */
package app.core2;

import app.messaging.MessagingTokenSource;
import app.order.preparing.OrderSubmitter;
import app.order.preparing.PreparingOrderInteractor;
import app.order.calculation.OrderCalculationCoordinator;
import app.order.tracking.CancelOrderInteractor;
import app.order.session.OrderSessionSource;
import app.order.helpers.SystemActionsHelper;
import app.order.history.DeviceInfoProvider;
import tariffs2.TariffsInteractor;
import app.analytics.AnalyticsEvents;
import app.lifecycle.AppLifecycleObservable;
import app.notification2.AppNotificationFactory;
import app.di.AppNotificationSource;
import app.settings.AppPreferences;
import app.core3.SchedulerProvider;
import app.payment.interactor.BankCardsInteractor;
import app.blacklist.UserSettings;
import app.errorlogging.ErrorLogger;
import app.log.FileLogger;
import app.log.TaggedLogger;
import app.update2.AppUpdateRepository;
import app.main.di.MessagingProcessor;
import app.adapter.ToggleViewFactory;
import app.di.search.OrderAnalyticsInteractor;
import app.informationscreen.di.OrderService;
import app.configuration.AppConfigurationInteractor;
import app.configuration.CitySettingsInteractor;
import app.configuration.CrossCitySettingsInteractor;
import app.client.ClientPrefs;
import network.NetworkStateManager;
import remoteconfig.CmFirebaseRemoteConfig;
import regions.RegionsInteractor;
import auth.AuthInteractor;
import analytics.AnalyticsTracker;
import com.zennomex.notification.NotificationFactory;
import com.zennomex.service.activeorder.OrderForegroundNotificationWatcher;

import java.util.Map;

/**
 * Static setters that assign injected dependencies straight into the fields of a
 * TorsaTroApplication. They only store the reference: nothing is checked for null and nothing is
 * copied, so the caller must pass ready objects before the application reads these fields.
 */
public final class InjectionSetters {
   /**
    * MessagingTokenSource comes from app.messaging, while the MessagingProcessor set further down
    * comes from app.main.di, and the two go to separate fields.
    */
   public static void injectMessagingTokenSource(TorsaTroApplication instance, MessagingTokenSource messagingTokenSource) {
      instance.messagingTokenSource = messagingTokenSource;
   }

   public static void injectDeviceInfoProvider(TorsaTroApplication instance, DeviceInfoProvider deviceInfoProvider) {
      instance.deviceInfoProvider = deviceInfoProvider;
   }

   /**
    * This NotificationFactory is the com.zennomex.notification type. The AppNotificationFactory
    * from app.notification2 has its own setter and field, and because the types differ, one cannot
    * be passed in place of the other.
    */
   public static void injectNotificationFactory(TorsaTroApplication instance, NotificationFactory notificationFactory) {
      instance.notificationFactory = notificationFactory;
   }

   /**
    * TariffsInteractor is imported from tariffs2 and RegionsInteractor from regions, and each has
    * its own field.
    */
   public static void injectTariffsInteractor(TorsaTroApplication instance, TariffsInteractor tariffsInteractor) {
      instance.tariffsInteractor = tariffsInteractor;
   }

   public static void injectOrderForegroundNotificationWatcher(TorsaTroApplication instance, OrderForegroundNotificationWatcher orderForegroundNotificationWatcher) {
      instance.orderForegroundNotificationWatcher = orderForegroundNotificationWatcher;
   }

   public static void injectToggleViewFactory(TorsaTroApplication instance, ToggleViewFactory toggleViewFactory) {
      instance.toggleViewFactory = toggleViewFactory;
   }

   /**
    * Preparing, submitting, calculating and cancelling an order each arrive as a separate object
    * through their own setters, and none of these methods links one to another.
    */
   public static void injectPreparingOrderInteractor(TorsaTroApplication instance, PreparingOrderInteractor preparingOrderInteractor) {
      instance.preparingOrderInteractor = preparingOrderInteractor;
   }

   public static void injectRegionsInteractor(TorsaTroApplication instance, RegionsInteractor regionsInteractor) {
      instance.regionsInteractor = regionsInteractor;
   }

   public static void injectOrderAnalyticsInteractor(TorsaTroApplication instance, OrderAnalyticsInteractor orderAnalyticsInteractor) {
      instance.orderAnalyticsInteractor = orderAnalyticsInteractor;
   }

   public static void injectOrderService(TorsaTroApplication instance, OrderService orderService) {
      instance.orderService = orderService;
   }

   public static void injectNetworkStateManager(TorsaTroApplication instance, NetworkStateManager networkStateManager) {
      instance.networkStateManager = networkStateManager;
   }

   public static void injectAnalyticsEvents(TorsaTroApplication instance, AnalyticsEvents analyticsEvents) {
      instance.analyticsEvents = analyticsEvents;
   }

   public static void injectAnalyticsTracker(TorsaTroApplication instance, AnalyticsTracker analyticsTracker) {
      instance.analyticsTracker = analyticsTracker;
   }

   /**
    * AppConfigurationInteractor is the same type AboutPresenterFactory passes into the about
    * presenter. Whether both receive one instance is decided by whoever calls these methods.
    */
   public static void injectAppConfiguration(TorsaTroApplication instance, AppConfigurationInteractor appConfiguration) {
      instance.appConfiguration = appConfiguration;
   }

   public static void injectAppLifecycleObservable(TorsaTroApplication instance, AppLifecycleObservable appLifecycleObservable) {
      instance.appLifecycleObservable = appLifecycleObservable;
   }

   public static void injectAppNotificationFactory(TorsaTroApplication instance, AppNotificationFactory appNotificationFactory) {
      instance.appNotificationFactory = appNotificationFactory;
   }

   /**
    * AppNotificationSource is imported from app.di, not from the notification packages used by the
    * two factory setters.
    */
   public static void injectAppNotificationSource(TorsaTroApplication instance, AppNotificationSource appNotificationSource) {
      instance.appNotificationSource = appNotificationSource;
   }

   public static void injectAppPreferences(TorsaTroApplication instance, AppPreferences appPreferences) {
      instance.appPreferences = appPreferences;
   }

   public static void injectSchedulerProvider(TorsaTroApplication instance, SchedulerProvider schedulerProvider) {
      instance.schedulerProvider = schedulerProvider;
   }

   public static void injectSystemActionsHelper(TorsaTroApplication instance, SystemActionsHelper systemActionsHelper) {
      instance.systemActionsHelper = systemActionsHelper;
   }

   public static void injectAuthInteractor(TorsaTroApplication instance, AuthInteractor authInteractor) {
      instance.authInteractor = authInteractor;
   }

   public static void injectBankCardsInteractor(TorsaTroApplication instance, BankCardsInteractor bankCardsInteractor) {
      instance.bankCardsInteractor = bankCardsInteractor;
   }

   public static void injectOrderCalculationCoordinator(TorsaTroApplication instance, OrderCalculationCoordinator orderCalculationCoordinator) {
      instance.orderCalculationCoordinator = orderCalculationCoordinator;
   }

   public static void injectCancelOrderInteractor(TorsaTroApplication instance, CancelOrderInteractor cancelOrderInteractor) {
      instance.cancelOrderInteractor = cancelOrderInteractor;
   }

   /**
    * City settings and cross-city settings are two types from app.configuration with separate
    * fields, so setting one does not fill the other.
    */
   public static void injectCitySettingsInteractor(TorsaTroApplication instance, CitySettingsInteractor citySettingsInteractor) {
      instance.citySettingsInteractor = citySettingsInteractor;
   }

   /**
    * The UserSettings taken here is app.blacklist.UserSettings. It is a different type from the
    * app.prefs5.UserSettings that ContextFactory feeds into ClientPrefs, so an instance of one
    * cannot be passed for the other.
    */
   public static void injectUserSettings(TorsaTroApplication instance, UserSettings userSettings) {
      instance.userSettings = userSettings;
   }

   /**
    * ClientPrefs is the type that ContextFactory in app.client constructs from a Context and that
    * other UserSettings.
    */
   public static void injectClientPrefs(TorsaTroApplication instance, ClientPrefs clientPrefs) {
      instance.clientPrefs = clientPrefs;
   }

   /**
    * CmFirebaseRemoteConfig, imported from remoteconfig, is the only remote configuration type
    * among these setters, and it is separate from the AppConfigurationInteractor.
    */
   public static void injectCmFirebaseRemoteConfig(TorsaTroApplication instance, CmFirebaseRemoteConfig cmFirebaseRemoteConfig) {
      instance.cmFirebaseRemoteConfig = cmFirebaseRemoteConfig;
   }

   public static void injectOrderSubmitter(TorsaTroApplication instance, OrderSubmitter orderSubmitter) {
      instance.orderSubmitter = orderSubmitter;
   }

   public static void injectCrossCitySettingsInteractor(TorsaTroApplication instance, CrossCitySettingsInteractor crossCitySettingsInteractor) {
      instance.crossCitySettingsInteractor = crossCitySettingsInteractor;
   }

   /**
    * OrderSessionSource from app.order.session sits apart from the order pipeline setters above
    * and has its own field.
    */
   public static void injectOrderSessionSource(TorsaTroApplication instance, OrderSessionSource orderSessionSource) {
      instance.orderSessionSource = orderSessionSource;
   }

   /**
    * The map itself is stored, so later changes to it by its owner are seen through the
    * application field. Its keys are typed Class<Object>, so callers holding narrower Class keys
    * must cast them to fit.
    */
   public static void injectComponentDependencies(TorsaTroApplication instance, Map<Class<Object>, Object> componentDependencies) {
      instance.componentDependencies = componentDependencies;
   }

   /**
    * Three separate loggers are injected: ErrorLogger, and FileLogger and TaggedLogger from
    * app.log. Each setter fills only its own field.
    */
   public static void injectErrorLogger(TorsaTroApplication instance, ErrorLogger errorLogger) {
      instance.errorLogger = errorLogger;
   }

   /**
    * FileLogger is the same type AboutPresenterFactory hands to the about presenter.
    */
   public static void injectFileLogger(TorsaTroApplication instance, FileLogger fileLogger) {
      instance.fileLogger = fileLogger;
   }

   public static void injectAppUpdateRepository(TorsaTroApplication instance, AppUpdateRepository appUpdateRepository) {
      instance.appUpdateRepository = appUpdateRepository;
   }

   public static void injectTaggedLogger(TorsaTroApplication instance, TaggedLogger taggedLogger) {
      instance.taggedLogger = taggedLogger;
   }

   public static void injectMessagingProcessor(TorsaTroApplication instance, MessagingProcessor messagingProcessor) {
      instance.messagingProcessor = messagingProcessor;
   }
}
