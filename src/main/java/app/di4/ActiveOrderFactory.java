/*
 * Dagger factory that builds an OrderForegroundNotificationWatcher from eight injected
 * dependencies. create only stores the providers. Each get() then pulls one value from every
 * provider in parameter order and passes them to provideActiveOrder, which delegates to
 * ActiveOrderModule.Companion.createActiveOrderService. The provider fields are the only state, so
 * no built watcher is kept between calls.
 */
package app.di4;

import android.content.Context;
import app.core3.ResourceProvider;
import app.device.PriceFormatter;
import app.driver2.DriverInteractor;
import app.informationscreen.di.OrderService;
import app.lifecycle.AppLifecycleObservable;
import app.log.TaggedLogger;
import app.settings.AppPreferences;
import com.zennomex.service.activeorder.OrderForegroundNotificationWatcher;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Holds no module instance; provideActiveOrder calls the ActiveOrderModule companion, so
 * create takes only the eight dependency providers.
 */
public final class ActiveOrderFactory implements Factory<OrderForegroundNotificationWatcher> {
  /**
   * The eight provider fields are assigned once in the constructor and never changed. Every get()
   * calls each of them, so a provider that throws makes get() throw before the module method runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<OrderService> localeProvider;

  private final Provider<DriverInteractor> apiProvider;

  private final Provider<ResourceProvider> sessionProvider;

  private final Provider<PriceFormatter> eventsProvider;

  private final Provider<AppLifecycleObservable> requestProvider;

  private final Provider<TaggedLogger> trackerProvider;

  private final Provider<AppPreferences> timeProvider;

  private ActiveOrderFactory(Provider<Context> contextProvider,
      Provider<OrderService> localeProvider, Provider<DriverInteractor> apiProvider,
      Provider<ResourceProvider> sessionProvider, Provider<PriceFormatter> eventsProvider,
      Provider<AppLifecycleObservable> requestProvider, Provider<TaggedLogger> trackerProvider,
      Provider<AppPreferences> timeProvider) {
    this.contextProvider = contextProvider;
    this.localeProvider = localeProvider;
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
    this.eventsProvider = eventsProvider;
    this.requestProvider = requestProvider;
    this.trackerProvider = trackerProvider;
    this.timeProvider = timeProvider;
  }

  /**
   * Providers are read left to right, matching the module's parameter order. Nothing is cached
   * here, so every call invokes createActiveOrderService again.
   */
  @Override
  public OrderForegroundNotificationWatcher get() {
    return provideActiveOrder(contextProvider.get(), localeProvider.get(), apiProvider.get(), sessionProvider.get(), eventsProvider.get(), requestProvider.get(), trackerProvider.get(), timeProvider.get());
  }

  /**
   * Only wraps the providers and calls none of them, so no dependency is resolved until get().
   */
  public static ActiveOrderFactory create(Provider<Context> contextProvider,
      Provider<OrderService> localeProvider, Provider<DriverInteractor> apiProvider,
      Provider<ResourceProvider> sessionProvider, Provider<PriceFormatter> eventsProvider,
      Provider<AppLifecycleObservable> requestProvider, Provider<TaggedLogger> trackerProvider,
      Provider<AppPreferences> timeProvider) {
    return new ActiveOrderFactory(contextProvider, localeProvider, apiProvider, sessionProvider, eventsProvider, requestProvider, trackerProvider, timeProvider);
  }

  /**
   * Parameter names do not match their types (locale is an OrderService, time is an
   * AppPreferences). The order must match ActiveOrderModule.createActiveOrderService exactly.
   */
  public static OrderForegroundNotificationWatcher provideActiveOrder(Context context,
      OrderService locale, DriverInteractor api, ResourceProvider session, PriceFormatter events,
      AppLifecycleObservable request, TaggedLogger tracker, AppPreferences time) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so get()
    // never hands back null.
    return Preconditions.checkNotNullFromProvides(ActiveOrderModule.Companion.createActiveOrderService(context, locale, api, session, events, request, tracker, time));
  }
}
