/*
 * Produces a fully wired MessagingProcessor. The no-argument newInstance() constructs it, then
 * get() reads each of eighteen Providers and writes each result into the matching field through
 * MainActivityMembersInjector. The constructor is private, so create() is the public way to build
 * the factory, and it keeps every Provider for later get() calls. Dependencies arrive by field
 * injection rather than through the constructor, so the MessagingProcessor constructor cannot use
 * any of them.
 */
package app.main.di;

import android.content.Context;

import app.adapter.Logger;
import auth.AuthInteractor;
import app.blacklist.UserSettings;
import app.chat.files.ChatMessagesController;
import app.chat.storage.OrderChatState;
import app.core3.DeviceUuid;
import app.core3.ResourceProvider;
import app.di.singletons.InAppNotificationStore;
import app.informationscreen.di.OrderService;
import app.lifecycle.AppLifecycleObservable;
import app.log.FileLogger;
import app.messaging2.MessagingInteractor;
import app.order.helpers.SystemActionsHelper;
import app.order.interactor.AccelerationInteractor;
import app.payment.data.LogsRepository;
import app.settings.AppPreferences;

import com.zennomex.notification.NotificationFactory;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MainActivityFactory implements Factory<MessagingProcessor> {
  private final Provider<Context> contextProvider;

  /**
   * Supplies the OrderService that get() stores through setOrderInteractor.
   */
  private final Provider<OrderService> sharedPrefsProvider;

  /**
   * Supplies the AccelerationInteractor that get() stores through setOrderAccelerationInteractor.
   */
  private final Provider<AccelerationInteractor> locationProvider;

  /**
   * Supplies the AuthInteractor that get() stores through setAuthInteractor.
   */
  private final Provider<AuthInteractor> networkProvider;

  /**
   * Supplies the AppPreferences that get() stores through setAppPrefs.
   */
  private final Provider<AppPreferences> trackerProvider;

  /**
   * Supplies the UserSettings that get() stores through setDataStore.
   */
  private final Provider<UserSettings> pushProvider;

  /**
   * Supplies the SystemActionsHelper that get() stores through setAppUtils.
   */
  private final Provider<SystemActionsHelper> orderProvider;

  private final Provider<NotificationFactory> notificationProvider;

  private final Provider<MessagingInteractor> paymentProvider;

  /**
   * Supplies the InAppNotificationStore that get() stores through setConfigProvider.
   */
  private final Provider<InAppNotificationStore> rideProvider;

  /**
   * Supplies the OrderChatState that get() stores through setChatStateController.
   */
  private final Provider<OrderChatState> driverProvider;

  /**
   * Supplies the ChatMessagesController that get() stores through setChatMessagesController.
   */
  private final Provider<ChatMessagesController> routerProvider;

  /**
   * Supplies the AppLifecycleObservable that get() stores through setSettingsModule.
   */
  private final Provider<AppLifecycleObservable> settingsProvider;

  private final Provider<DeviceUuid> sessionProvider;

  private final Provider<FileLogger> profileProvider;

  /**
   * Supplies the ResourceProvider that get() stores through setResourceUtils.
   */
  private final Provider<ResourceProvider> apiProvider;

  /**
   * Supplies the LogsRepository that get() stores through setLogsRepository.
   */
  private final Provider<LogsRepository> mapProvider;

  /**
   * Supplies the Logger that get() stores through setRepositoryConfigWatcher.
   */
  private final Provider<Logger> loggerProvider;

  private MainActivityFactory(Provider<Context> contextProvider,
      Provider<OrderService> sharedPrefsProvider,
      Provider<AccelerationInteractor> locationProvider,
      Provider<AuthInteractor> networkProvider, Provider<AppPreferences> trackerProvider,
      Provider<UserSettings> pushProvider, Provider<SystemActionsHelper> orderProvider,
      Provider<NotificationFactory> notificationProvider,
      Provider<MessagingInteractor> paymentProvider,
      Provider<InAppNotificationStore> rideProvider, Provider<OrderChatState> driverProvider,
      Provider<ChatMessagesController> routerProvider,
      Provider<AppLifecycleObservable> settingsProvider, Provider<DeviceUuid> sessionProvider,
      Provider<FileLogger> profileProvider, Provider<ResourceProvider> apiProvider,
      Provider<LogsRepository> mapProvider, Provider<Logger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.locationProvider = locationProvider;
    this.networkProvider = networkProvider;
    this.trackerProvider = trackerProvider;
    this.pushProvider = pushProvider;
    this.orderProvider = orderProvider;
    this.notificationProvider = notificationProvider;
    this.paymentProvider = paymentProvider;
    this.rideProvider = rideProvider;
    this.driverProvider = driverProvider;
    this.routerProvider = routerProvider;
    this.settingsProvider = settingsProvider;
    this.sessionProvider = sessionProvider;
    this.profileProvider = profileProvider;
    this.apiProvider = apiProvider;
    this.mapProvider = mapProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public MessagingProcessor get() {
    // Every injected field stays unset until the setters below have run, so nothing may use the
    // instance before get() returns it.
    MessagingProcessor instance = newInstance();
    // Each line pulls one dependency and stores it, following the order of the constructor
    // parameters. Every setter writes a separate field, so reordering these lines changes only the
    // order in which the Providers are called.
    MainActivityMembersInjector.setContext(instance, contextProvider.get());
    MainActivityMembersInjector.setOrderInteractor(instance, sharedPrefsProvider.get());
    MainActivityMembersInjector.setOrderAccelerationInteractor(instance, locationProvider.get());
    MainActivityMembersInjector.setAuthInteractor(instance, networkProvider.get());
    MainActivityMembersInjector.setAppPrefs(instance, trackerProvider.get());
    MainActivityMembersInjector.setDataStore(instance, pushProvider.get());
    MainActivityMembersInjector.setAppUtils(instance, orderProvider.get());
    MainActivityMembersInjector.setNotificationManager(instance, notificationProvider.get());
    MainActivityMembersInjector.setMessagingInteractor(instance, paymentProvider.get());
    MainActivityMembersInjector.setConfigProvider(instance, rideProvider.get());
    MainActivityMembersInjector.setChatStateController(instance, driverProvider.get());
    MainActivityMembersInjector.setChatMessagesController(instance, routerProvider.get());
    MainActivityMembersInjector.setSettingsModule(instance, settingsProvider.get());
    MainActivityMembersInjector.setDeviceUuid(instance, sessionProvider.get());
    MainActivityMembersInjector.setFileLogger(instance, profileProvider.get());
    MainActivityMembersInjector.setResourceUtils(instance, apiProvider.get());
    MainActivityMembersInjector.setLogsRepository(instance, mapProvider.get());
    MainActivityMembersInjector.setRepositoryConfigWatcher(instance, loggerProvider.get());
    // A new MessagingProcessor is built on every call. Whether its dependencies are shared with
    // other instances depends on how each Provider is bound.
    return instance;
  }

  /**
   * Parameters follow the constructor's order, with Context first and Logger last.
   */
  public static MainActivityFactory create(Provider<Context> contextProvider,
      Provider<OrderService> sharedPrefsProvider,
      Provider<AccelerationInteractor> locationProvider,
      Provider<AuthInteractor> networkProvider, Provider<AppPreferences> trackerProvider,
      Provider<UserSettings> pushProvider, Provider<SystemActionsHelper> orderProvider,
      Provider<NotificationFactory> notificationProvider,
      Provider<MessagingInteractor> paymentProvider,
      Provider<InAppNotificationStore> rideProvider, Provider<OrderChatState> driverProvider,
      Provider<ChatMessagesController> routerProvider,
      Provider<AppLifecycleObservable> settingsProvider, Provider<DeviceUuid> sessionProvider,
      Provider<FileLogger> profileProvider, Provider<ResourceProvider> apiProvider,
      Provider<LogsRepository> mapProvider, Provider<Logger> loggerProvider) {
    return new MainActivityFactory(contextProvider, sharedPrefsProvider, locationProvider, networkProvider, trackerProvider, pushProvider, orderProvider, notificationProvider, paymentProvider, rideProvider, driverProvider, routerProvider, settingsProvider, sessionProvider, profileProvider, apiProvider, mapProvider, loggerProvider);
  }

  /**
   * Returns an object with none of its injected fields set. Callers that use it directly must fill
   * those fields through MainActivityMembersInjector.
   */
  public static MessagingProcessor newInstance() {
    return new MessagingProcessor();
  }
}
