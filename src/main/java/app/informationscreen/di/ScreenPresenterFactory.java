/*
 * Dagger factory that builds an OrderInteractorImpl from seven dependencies, each held as a
 * Provider. create stores the providers. get asks every provider for a value at call time and
 * passes the values to newInstance, which calls the constructor directly. Nothing is cached here,
 * so each get call builds a new OrderInteractorImpl, and whether the dependencies are shared
 * depends on the providers passed in.
 */
package app.informationscreen.di;

import order.events.OrderEventBus;
import app.log.TaggedLogger;
import preparing.PreparingOrderInteractor;
import citytime.TimeZoneResolver;
import app.order2.CrossCityChecker;
import app.order.tracking.ActiveOrdersSource;
import app.order.tracking.OrderStateSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Callers obtain instances through create, since the constructor is private.
 */
public final class ScreenPresenterFactory implements Factory<OrderInteractorImpl> {
  private final Provider<PreparingOrderInteractor> preparingOrderInteractorProvider;

  private final Provider<OrderStateSource> orderStateSourceProvider;

  private final Provider<ActiveOrdersSource> activeOrdersSourceProvider;

  private final Provider<OrderEventBus> orderEventBusProvider;

  /**
   * The CrossCityChecker provider is kept as orderTimingCheckProvider and feeds the fifth
   * constructor argument.
   */
  private final Provider<CrossCityChecker> orderTimingCheckProvider;

  private final Provider<TaggedLogger> taggedLoggerProvider;

  /**
   * Provider of the TimeZoneResolver, which is passed last to the constructor.
   */
  private final Provider<TimeZoneResolver> cityTimeZoneProviderProvider;

  private ScreenPresenterFactory(Provider<PreparingOrderInteractor> preparingOrderInteractorProvider,
      Provider<OrderStateSource> orderStateSourceProvider,
      Provider<ActiveOrdersSource> activeOrdersSourceProvider,
      Provider<OrderEventBus> orderEventBusProvider,
      Provider<CrossCityChecker> orderTimingCheckProvider,
      Provider<TaggedLogger> taggedLoggerProvider,
      Provider<TimeZoneResolver> cityTimeZoneProviderProvider) {
    this.preparingOrderInteractorProvider = preparingOrderInteractorProvider;
    this.orderStateSourceProvider = orderStateSourceProvider;
    this.activeOrdersSourceProvider = activeOrdersSourceProvider;
    this.orderEventBusProvider = orderEventBusProvider;
    this.orderTimingCheckProvider = orderTimingCheckProvider;
    this.taggedLoggerProvider = taggedLoggerProvider;
    this.cityTimeZoneProviderProvider = cityTimeZoneProviderProvider;
  }

  public static ScreenPresenterFactory create(
      Provider<PreparingOrderInteractor> preparingOrderInteractorProvider,
      Provider<OrderStateSource> orderStateSourceProvider,
      Provider<ActiveOrdersSource> activeOrdersSourceProvider,
      Provider<OrderEventBus> orderEventBusProvider,
      Provider<CrossCityChecker> orderTimingCheckProvider,
      Provider<TaggedLogger> taggedLoggerProvider,
      Provider<TimeZoneResolver> cityTimeZoneProviderProvider) {
    return new ScreenPresenterFactory(preparingOrderInteractorProvider, orderStateSourceProvider,
        activeOrdersSourceProvider, orderEventBusProvider, orderTimingCheckProvider,
        taggedLoggerProvider, cityTimeZoneProviderProvider);
  }

  /**
   * Builds the interactor without providers when the dependencies are already at hand, and passes
   * the arguments to the constructor in the order received.
   */
  public static OrderInteractorImpl newInstance(PreparingOrderInteractor preparingOrderInteractor,
      OrderStateSource orderStateSource, ActiveOrdersSource activeOrdersSource,
      OrderEventBus orderEventBus, CrossCityChecker orderTimingCheck, TaggedLogger taggedLogger,
      TimeZoneResolver cityTimeZoneProvider) {
    return new OrderInteractorImpl(preparingOrderInteractor, orderStateSource, activeOrdersSource,
        orderEventBus, orderTimingCheck, taggedLogger, cityTimeZoneProvider);
  }

  @Override
  public OrderInteractorImpl get() {
    // Providers are resolved in declaration order, so their get calls run in that order, and a
    // provider that throws stops construction.
    return newInstance(preparingOrderInteractorProvider.get(), orderStateSourceProvider.get(),
        activeOrdersSourceProvider.get(), orderEventBusProvider.get(),
        orderTimingCheckProvider.get(), taggedLoggerProvider.get(),
        cityTimeZoneProviderProvider.get());
  }
}
