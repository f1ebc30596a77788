/*
 * Builds TrackingOrderRatingTitlePresenter through Dagger's Factory interface: create keeps three
 * providers, and each get resolves them in order and passes them through newInstance to the
 * presenter constructor.
 */
package app.services.factory;

import app.core3.ResourceProvider;
import app.factory.core.OrderFinishRepository;
import app.informationscreen.di.OrderService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ServiceFactory implements Factory<TrackingOrderRatingTitlePresenter> {
  /**
   * Supplies the OrderFinishRepository, the first constructor argument.
   */
  private final Provider<OrderFinishRepository> apiProvider;

  /**
   * Supplies the OrderService.
   */
  private final Provider<OrderService> configProvider;

  /**
   * Supplies the ResourceProvider, received as resourceUtils.
   */
  private final Provider<ResourceProvider> clientProvider;

  private ServiceFactory(
      Provider<OrderFinishRepository> apiProvider,
      Provider<OrderService> configProvider,
      Provider<ResourceProvider> clientProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
    this.clientProvider = clientProvider;
  }

  public static ServiceFactory create(Provider<OrderFinishRepository> apiProvider,
      Provider<OrderService> configProvider,
      Provider<ResourceProvider> clientProvider) {
    return new ServiceFactory(apiProvider, configProvider, clientProvider);
  }

  /**
   * Lets callers with the three dependencies at hand build the presenter without providers; get
   * uses the same path.
   */
  public static TrackingOrderRatingTitlePresenter newInstance(
      OrderFinishRepository orderFinishRepository, OrderService orderService,
      ResourceProvider resourceUtils) {
    return new TrackingOrderRatingTitlePresenter(orderFinishRepository, orderService, resourceUtils);
  }

  @Override
  public TrackingOrderRatingTitlePresenter get() {
    return newInstance(apiProvider.get(), configProvider.get(), clientProvider.get());
  }
}
