/*
 * Produces DriverChatPresenter instances for the dependency graph from thirteen Providers.
 * create() stores the providers, and get() resolves every one and passes the results to
 * newInstance(), which calls the presenter constructor, so each get() yields a new presenter. Most
 * field names do not describe their contents: tokenStore supplies the DriverInteractor,
 * analyticsProvider a ResourceProvider, paymentProvider the TaggedLogger and configProvider the
 * TimeZoneResolver. Adding or moving a dependency means changing the constructor, create(),
 * newInstance() and get() together in the same positional order.
 */
package garlalia;

import app.chat.files.ChatMessagesController;
import app.chat.storage.OrderChatState;
import app.chat2.ChatMessageMapper;
import citytime.TimeZoneResolver;
import app.core3.DeviceUtils;
import app.core3.ResourceProvider;
import app.driver2.DriverInteractor;
import app.di.AppNotificationSource;
import app.errorlogging.ErrorLogger;
import app.factory.bundle.OrderFeedbackStore;
import app.log.TaggedLogger;
import app.notification2.AppNotificationFactory;
import app.profile.factory.DriverChatRepository;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ScreenDependencyProvider implements Factory<DriverChatPresenter> {
   /**
    * Fields are listed alphabetically by name, not by argument position; the constructor shows the
    * order the presenter expects.
    */
   private final Provider<ResourceProvider> analyticsProvider;
   private final Provider<ChatMessageMapper> cacheProvider;
   private final Provider<TimeZoneResolver> configProvider;
   private final Provider<ErrorLogger> contextProvider;
   private final Provider<AppNotificationSource> dispatcherProvider;
   private final Provider<DriverChatRepository> eventsProvider;
   private final Provider<DeviceUtils> geoProvider;
   private final Provider<OrderFeedbackStore> httpClientProvider;
   private final Provider<AppNotificationFactory> networkProvider;
   private final Provider<TaggedLogger> paymentProvider;
   private final Provider<OrderChatState> resourceProvider;
   private final Provider<ChatMessagesController> serviceProvider;
   private final Provider<DriverInteractor> tokenStore;

   /**
    * Parameter order matches the DriverChatPresenter constructor, from the DriverInteractor first
    * to the TimeZoneResolver last.
    */
   private ScreenDependencyProvider(Provider<DriverInteractor> tokenStore, Provider<ChatMessageMapper> cacheProvider, Provider<DriverChatRepository> eventsProvider, Provider<OrderChatState> resourceProvider, Provider<ChatMessagesController> serviceProvider, Provider<OrderFeedbackStore> httpClientProvider, Provider<TaggedLogger> paymentProvider, Provider<ResourceProvider> analyticsProvider, Provider<ErrorLogger> contextProvider, Provider<DeviceUtils> geoProvider, Provider<AppNotificationSource> dispatcherProvider, Provider<AppNotificationFactory> networkProvider, Provider<TimeZoneResolver> configProvider) {
      this.tokenStore = tokenStore;
      this.cacheProvider = cacheProvider;
      this.eventsProvider = eventsProvider;
      this.resourceProvider = resourceProvider;
      this.serviceProvider = serviceProvider;
      this.httpClientProvider = httpClientProvider;
      this.paymentProvider = paymentProvider;
      this.analyticsProvider = analyticsProvider;
      this.contextProvider = contextProvider;
      this.geoProvider = geoProvider;
      this.dispatcherProvider = dispatcherProvider;
      this.networkProvider = networkProvider;
      this.configProvider = configProvider;
   }

   public static ScreenDependencyProvider create(Provider<DriverInteractor> tokenStore, Provider<ChatMessageMapper> cacheProvider, Provider<DriverChatRepository> eventsProvider, Provider<OrderChatState> resourceProvider, Provider<ChatMessagesController> serviceProvider, Provider<OrderFeedbackStore> httpClientProvider, Provider<TaggedLogger> paymentProvider, Provider<ResourceProvider> analyticsProvider, Provider<ErrorLogger> contextProvider, Provider<DeviceUtils> geoProvider, Provider<AppNotificationSource> dispatcherProvider, Provider<AppNotificationFactory> networkProvider, Provider<TimeZoneResolver> configProvider) {
      return new ScreenDependencyProvider(tokenStore, cacheProvider, eventsProvider, resourceProvider, serviceProvider, httpClientProvider, paymentProvider, analyticsProvider, contextProvider, geoProvider, dispatcherProvider, networkProvider, configProvider);
   }

   /**
    * Positional arguments: the TaggedLogger is seventh, the ResourceProvider eighth and the
    * ErrorLogger ninth; the TimeZoneResolver, named cityTimeZoneProvider here, comes last.
    */
   public static DriverChatPresenter newInstance(DriverInteractor driverInteractor, ChatMessageMapper chatMessageMapper, DriverChatRepository driverChatRepository, OrderChatState orderChatState, ChatMessagesController chatMessagesController, OrderFeedbackStore orderFeedbackStore, TaggedLogger logger, ResourceProvider resourceProvider, ErrorLogger errorLogger, DeviceUtils deviceUtils, AppNotificationSource notificationSource, AppNotificationFactory notificationFactory, TimeZoneResolver cityTimeZoneProvider) {
      return new DriverChatPresenter(driverInteractor, chatMessageMapper, driverChatRepository, orderChatState, chatMessagesController, orderFeedbackStore, logger, resourceProvider, errorLogger, deviceUtils, notificationSource, notificationFactory, cityTimeZoneProvider);
   }

   /**
    * Resolves the providers in argument order, e.g. httpClientProvider supplies the sixth
    * argument, the OrderFeedbackStore, and paymentProvider the seventh, the TaggedLogger; if any
    * provider throws, the exception propagates and no presenter is constructed.
    */
   @Override
   public DriverChatPresenter get() {
      return newInstance(this.tokenStore.get(), this.cacheProvider.get(), this.eventsProvider.get(), this.resourceProvider.get(), this.serviceProvider.get(), this.httpClientProvider.get(), this.paymentProvider.get(), this.analyticsProvider.get(), this.contextProvider.get(), this.geoProvider.get(), this.dispatcherProvider.get(), this.networkProvider.get(), this.configProvider.get());
   }
}
