package app.services.factory;

import app.core3.ResourceProvider;
import app.factory.core.OrderFinishRepository;
import app.informationscreen.di.OrderService;

import uz.d_2;
import uz.i_2;

/**
 * Builds a new TrackingOrderRatingTitlePresenter on every get call from three providers, whose
 * field names do not match the types they hold.
 */
public final class ServiceFactory implements d_2<TrackingOrderRatingTitlePresenter> {
  private final i_2<OrderFinishRepository> apiProvider;

  private final i_2<OrderService> configProvider;

  private final i_2<ResourceProvider> clientProvider;

  private ServiceFactory(
      i_2<OrderFinishRepository> apiProvider,
      i_2<OrderService> configProvider,
      i_2<ResourceProvider> clientProvider) {
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
    this.clientProvider = clientProvider;
  }

  public static ServiceFactory create(i_2<OrderFinishRepository> apiProvider,
      i_2<OrderService> configProvider,
      i_2<ResourceProvider> clientProvider) {
    return new ServiceFactory(apiProvider, configProvider, clientProvider);
  }

  public static TrackingOrderRatingTitlePresenter newInstance(
      OrderFinishRepository orderFinishRepository, OrderService orderService,
      ResourceProvider resourceUtils) {
    // Argument order must follow the presenter's constructor: repository, service, then resources.
    return new TrackingOrderRatingTitlePresenter(orderFinishRepository, orderService, resourceUtils);
  }

  @Override
  public TrackingOrderRatingTitlePresenter get() {
    // Providers are resolved in constructor order. ResourceProvider comes from clientProvider,
    // despite the name.
    return newInstance(apiProvider.get(), configProvider.get(), clientProvider.get());
  }
}
