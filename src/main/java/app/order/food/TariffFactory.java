/*
 * Dagger factory that builds a new FoodTitlePresenter from an OrderService and a ResourceProvider
 * on every get, resolving both providers at that moment.
 */
package app.order.food;

import app.core3.ResourceProvider;
import app.informationscreen.di.OrderService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TariffFactory implements Factory<FoodTitlePresenter> {
  private final Provider<OrderService> configProvider;

  private final Provider<ResourceProvider> userProvider;

  private TariffFactory(Provider<OrderService> configProvider,
      Provider<ResourceProvider> userProvider) {
    this.configProvider = configProvider;
    this.userProvider = userProvider;
  }

  @Override
  public FoodTitlePresenter get() {
    // configProvider is read before userProvider, and both values go straight to the constructor
    // in the same order.
    return newInstance(configProvider.get(), userProvider.get());
  }

  public static TariffFactory create(Provider<OrderService> configProvider,
      Provider<ResourceProvider> userProvider) {
    return new TariffFactory(configProvider, userProvider);
  }

  /**
   * Constructor call shared by get and by callers that already hold the two values.
   */
  public static FoodTitlePresenter newInstance(OrderService configProvider,
      ResourceProvider userProvider) {
    return new FoodTitlePresenter(configProvider, userProvider);
  }
}
