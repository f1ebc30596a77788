/*
 * create only stores the providers; values are resolved later, one set per get, and passed through
 * newInstance, which callers already holding the values can use directly.
 */
package app.main.controller;

import app.core3.ResourceProvider;
import app.order.domain.OrderRepository;
import app.settings.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds an OrderTitleController from three providers and creates a new instance on every
 * get() call.
 */
public final class PresenterFactory implements Factory<OrderTitleController> {
  /**
   * Named by position: A feeds the repository, B the resource provider and C the preferences
   * argument.
   */
  private final Provider<OrderRepository> providerA;

  private final Provider<ResourceProvider> providerB;

  private final Provider<AppPreferences> providerC;

  private PresenterFactory(
      Provider<OrderRepository> providerA,
      Provider<ResourceProvider> providerB,
      Provider<AppPreferences> providerC) {
    this.providerA = providerA;
    this.providerB = providerB;
    this.providerC = providerC;
  }

  public static PresenterFactory create(Provider<OrderRepository> orderServiceProvider,
      Provider<ResourceProvider> resourceProviderProvider, Provider<AppPreferences> appPreferencesProvider) {
    return new PresenterFactory(orderServiceProvider, resourceProviderProvider, appPreferencesProvider);
  }

  public static OrderTitleController newInstance(OrderRepository orderService,
      ResourceProvider resourceProvider, AppPreferences appPreferences) {
    return new OrderTitleController(orderService, resourceProvider, appPreferences);
  }

  @Override
  public OrderTitleController get() {
    // A failure in any provider stops creation; whether values are shared depends on each
    // provider's binding.
    return newInstance(providerA.get(), providerB.get(), providerC.get());
  }
}
