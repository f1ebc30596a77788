/*
 * Dagger factory that builds LogoutInteractorImpl from five order-related dependencies: the active
 * orders repository, an order state store, an order repository, the preparing-order presenter and
 * an order data source. create stores one supplier for each. Every get() draws one value from each
 * supplier in constructor order and constructs a new interactor through newInstance.
 */
package app.profile;

import dagger.internal.Factory;
import dagger.internal.Provider;

import activeorders.ActiveOrdersRepository;
import activeorders.OrderStateStore;
import app.order.data.OrderDataSource;
import app.order.domain.OrderRepository;
import app.order.preparing.PreparingOrderPresenter;

public final class RouteFactory implements Factory<LogoutInteractorImpl> {
  /**
   * Supplies the ActiveOrdersRepository, argument one.
   */
  private final Provider<ActiveOrdersRepository> orderProvider;
  /**
   * Supplies the OrderStateStore, argument two.
   */
  private final Provider<OrderStateStore> mapperProvider;
  /**
   * Supplies the OrderRepository, argument three.
   */
  private final Provider<OrderRepository> cacheProvider;
  /**
   * Supplies the PreparingOrderPresenter, argument four.
   */
  private final Provider<PreparingOrderPresenter> analyticsProvider;
  /**
   * Supplies the OrderDataSource, argument five.
   */
  private final Provider<OrderDataSource> loggerProvider;

  private RouteFactory(Provider<ActiveOrdersRepository> activeOrdersRepositoryProvider, Provider<OrderStateStore> orderStateStoreProvider,
      Provider<OrderRepository> orderRepositoryProvider, Provider<PreparingOrderPresenter> preparingOrderPresenterProvider, Provider<OrderDataSource> orderDataSourceProvider) {
    this.orderProvider = activeOrdersRepositoryProvider;
    this.mapperProvider = orderStateStoreProvider;
    this.cacheProvider = orderRepositoryProvider;
    this.analyticsProvider = preparingOrderPresenterProvider;
    this.loggerProvider = orderDataSourceProvider;
  }

  public static RouteFactory create(Provider<ActiveOrdersRepository> activeOrdersRepositoryProvider, Provider<OrderStateStore> orderStateStoreProvider,
      Provider<OrderRepository> orderRepositoryProvider, Provider<PreparingOrderPresenter> preparingOrderPresenterProvider, Provider<OrderDataSource> orderDataSourceProvider) {
    return new RouteFactory(activeOrdersRepositoryProvider, orderStateStoreProvider, orderRepositoryProvider, preparingOrderPresenterProvider, orderDataSourceProvider);
  }

  public static LogoutInteractorImpl newInstance(ActiveOrdersRepository activeOrdersRepository, OrderStateStore orderStateStore, OrderRepository orderRepository, PreparingOrderPresenter preparingOrderPresenter, OrderDataSource orderDataSource) {
    return new LogoutInteractorImpl(activeOrdersRepository, orderStateStore, orderRepository, preparingOrderPresenter, orderDataSource);
  }

  @Override
  public LogoutInteractorImpl get() {
    // Five suppliers are queried per call, so two calls make ten queries and two separate
    // interactors.
    return newInstance(this.orderProvider.get(), this.mapperProvider.get(), this.cacheProvider.get(), this.analyticsProvider.get(), this.loggerProvider.get());
  }
}
