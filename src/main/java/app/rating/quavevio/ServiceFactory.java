package app.rating.quavevio;

import app.core.resources.ResourceProvider;

import c00.d_2;
import c00.i_2;

import app.order.domain.OrderRepository;

import app.rating.result.OrderFinishRepository;

/**
 * Produces a fresh TrackingOrderRatingTitlePresenterImpl per get() call and fetches all three
 * dependencies from their i_2 holders each time.
 */
public final class ServiceFactory implements d_2<TrackingOrderRatingTitlePresenterImpl> {
    private final i_2<OrderFinishRepository> orderFinishRepository;
    private final i_2<OrderRepository> orderRepository;
    private final i_2<ResourceProvider> resourceProvider;

    private ServiceFactory(i_2<OrderFinishRepository> orderFinishRepository, i_2<OrderRepository> orderRepository, i_2<ResourceProvider> resourceProvider) {
        this.orderFinishRepository = orderFinishRepository;
        this.orderRepository = orderRepository;
        this.resourceProvider = resourceProvider;
    }

    public static ServiceFactory create(i_2<OrderFinishRepository> orderFinishRepository, i_2<OrderRepository> orderRepository, i_2<ResourceProvider> resourceProvider) {
        return new ServiceFactory(orderFinishRepository, orderRepository, resourceProvider);
    }

    /**
     * Argument order must match the presenter constructor: finish repository, order repository,
     * then resource provider.
     */
    public static TrackingOrderRatingTitlePresenterImpl newInstance(OrderFinishRepository orderFinishRepository, OrderRepository orderRepository, ResourceProvider resourceProvider) {
        return new TrackingOrderRatingTitlePresenterImpl(orderFinishRepository, orderRepository, resourceProvider);
    }

    @Override
    public TrackingOrderRatingTitlePresenterImpl get() {
        return newInstance(this.orderFinishRepository.get(), this.orderRepository.get(), this.resourceProvider.get());
    }
}
