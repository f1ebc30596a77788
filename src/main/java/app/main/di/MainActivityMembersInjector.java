/*
 * Holds one static setter per dependency of MessagingProcessor, and each setter writes its
 * argument straight into a field of the given instance. Those fields must therefore be visible to
 * this package and must not be final. MainActivityFactory.get() calls all eighteen setters right
 * after construction. None of them checks for null, and calling one again replaces the earlier
 * value.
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

public final class MainActivityMembersInjector {
  /**
   * Fed by MainActivityFactory from settingsProvider; the AppLifecycleObservable goes into
   * appLifecycleObservable.
   */
  public static void setSettingsModule(MessagingProcessor instance,
      AppLifecycleObservable appLifecycleObservable) {
    instance.appLifecycleObservable = appLifecycleObservable;
  }

  /**
   * Fed from rideProvider; the InAppNotificationStore goes into configProvider.
   */
  public static void setConfigProvider(MessagingProcessor instance, InAppNotificationStore configProvider) {
    instance.configProvider = configProvider;
  }

  public static void setAppPrefs(MessagingProcessor instance, AppPreferences appPrefs) {
    instance.appPrefs = appPrefs;
  }

  /**
   * Fed from orderProvider; the SystemActionsHelper goes into appUtils.
   */
  public static void setAppUtils(MessagingProcessor instance, SystemActionsHelper appUtils) {
    instance.appUtils = appUtils;
  }

  public static void setAuthInteractor(MessagingProcessor instance, AuthInteractor authInteractor) {
    instance.authInteractor = authInteractor;
  }

  public static void setChatMessagesController(MessagingProcessor instance,
      ChatMessagesController chatMessagesController) {
    instance.chatMessagesController = chatMessagesController;
  }

  /**
   * Fed from driverProvider; the OrderChatState goes into chatStateController.
   */
  public static void setChatStateController(MessagingProcessor instance, OrderChatState chatStateController) {
    instance.chatStateController = chatStateController;
  }

  /**
   * Fed from pushProvider; the UserSettings go into dataStore.
   */
  public static void setDataStore(MessagingProcessor instance, UserSettings dataStore) {
    instance.dataStore = dataStore;
  }

  /**
   * The instance keeps a reference to the given Context for as long as it holds that Context.
   */
  public static void setContext(MessagingProcessor instance, Context context) {
    instance.context = context;
  }

  public static void setDeviceUuid(MessagingProcessor instance, DeviceUuid deviceUuid) {
    instance.deviceUuid = deviceUuid;
  }

  public static void setFileLogger(MessagingProcessor instance, FileLogger fileLogger) {
    instance.fileLogger = fileLogger;
  }

  public static void setLogsRepository(MessagingProcessor instance, LogsRepository logsRepository) {
    instance.logsRepository = logsRepository;
  }

  public static void setMessagingInteractor(MessagingProcessor instance,
      MessagingInteractor messagingInteractor) {
    instance.messagingInteractor = messagingInteractor;
  }

  /**
   * Fed from notificationProvider; the NotificationFactory goes into notificationManager.
   */
  public static void setNotificationManager(MessagingProcessor instance, NotificationFactory notificationManager) {
    instance.notificationManager = notificationManager;
  }

  public static void setOrderAccelerationInteractor(MessagingProcessor instance,
      AccelerationInteractor orderAccelerationInteractor) {
    instance.orderAccelerationInteractor = orderAccelerationInteractor;
  }

  /**
   * Fed from sharedPrefsProvider; the OrderService goes into orderInteractor.
   */
  public static void setOrderInteractor(MessagingProcessor instance, OrderService orderInteractor) {
    instance.orderInteractor = orderInteractor;
  }

  /**
   * Fed from loggerProvider; the Logger goes into repositoryConfigWatcher.
   */
  public static void setRepositoryConfigWatcher(MessagingProcessor instance, Logger repositoryConfigWatcher) {
    instance.repositoryConfigWatcher = repositoryConfigWatcher;
  }

  /**
   * Fed from apiProvider; the ResourceProvider goes into resourceUtils.
   */
  public static void setResourceUtils(MessagingProcessor instance, ResourceProvider resourceUtils) {
    instance.resourceUtils = resourceUtils;
  }
}
