package app.profile;

import c00.d_2;
import c00.i_2;

import activeorders.ActiveOrdersRepository;
import activeorders.OrderStateStore;
import app.order.data.OrderDataSource;
import app.order.domain.OrderRepository;
import app.order.preparing.SolbeDorPresenter;

/**
 * Produces a LogoutInteractorImpl, a new one per get(), from five order-related dependencies.
 */
public final class RouteFactory implements d_2<LogoutInteractorImpl> {
  /**
   * Field names do not follow the types: mapperProvider holds OrderStateStore, cacheProvider
   * OrderRepository, analyticsProvider SolbeDorPresenter, loggerProvider OrderDataSource.
   */
  private final i_2<ActiveOrdersRepository> orderProvider;
  private final i_2<OrderStateStore> mapperProvider;
  private final i_2<OrderRepository> cacheProvider;
  private final i_2<SolbeDorPresenter> analyticsProvider;
  private final i_2<OrderDataSource> loggerProvider;

  private RouteFactory(i_2<ActiveOrdersRepository> activeOrdersRepositoryProvider, i_2<OrderStateStore> orderStateStoreProvider,
      i_2<OrderRepository> orderRepositoryProvider, i_2<SolbeDorPresenter> solbeDorPresenterProvider, i_2<OrderDataSource> orderDataSourceProvider) {
    this.orderProvider = activeOrdersRepositoryProvider;
    this.mapperProvider = orderStateStoreProvider;
    this.cacheProvider = orderRepositoryProvider;
    this.analyticsProvider = solbeDorPresenterProvider;
    this.loggerProvider = orderDataSourceProvider;
  }

  public static RouteFactory create(i_2<ActiveOrdersRepository> activeOrdersRepositoryProvider, i_2<OrderStateStore> orderStateStoreProvider,
      i_2<OrderRepository> orderRepositoryProvider, i_2<SolbeDorPresenter> solbeDorPresenterProvider, i_2<OrderDataSource> orderDataSourceProvider) {
    return new RouteFactory(activeOrdersRepositoryProvider, orderStateStoreProvider, orderRepositoryProvider, solbeDorPresenterProvider, orderDataSourceProvider);
  }

  public static LogoutInteractorImpl newInstance(ActiveOrdersRepository activeOrdersRepository, OrderStateStore orderStateStore, OrderRepository orderRepository, SolbeDorPresenter solbeDorPresenter, OrderDataSource orderDataSource) {
    return new LogoutInteractorImpl(activeOrdersRepository, orderStateStore, orderRepository, solbeDorPresenter, orderDataSource);
  }

  @Override
  public LogoutInteractorImpl get() {
    // Arguments follow the constructor order; since the five types are distinct, swapping any two
    // fails to compile.
    return newInstance(this.orderProvider.get(), this.mapperProvider.get(), this.cacheProvider.get(), this.analyticsProvider.get(), this.loggerProvider.get());
  }
}
