/*
 * Dagger factory for TrackingOrderRatingTitlePresenterImpl. create wraps three Provider holders.
 * get resolves each holder and hands the results to newInstance, which calls the presenter
 * constructor. Callers that already hold the three dependencies can call newInstance directly and
 * skip the holders.
 */
package app.rating.quavevio;

import app.core.resources.ResourceProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.order.domain.OrderRepository;

import app.rating.result.OrderFinishRepository;

/**
 * Produces a fresh TrackingOrderRatingTitlePresenterImpl per get() call and fetches all three
 * dependencies from their Provider holders each time.
 */
public final class ServiceFactory implements Factory<TrackingOrderRatingTitlePresenterImpl> {
    /**
     * The field order happens to match the constructor order. get must pass the values in the
     * order newInstance declares. The three parameter types differ, so a misordered argument fails
     * to compile rather than being silently swapped.
     */
    private final Provider<OrderFinishRepository> orderFinishRepository;
    private final Provider<OrderRepository> orderRepository;
    private final Provider<ResourceProvider> resourceProvider;

    private ServiceFactory(Provider<OrderFinishRepository> orderFinishRepository, Provider<OrderRepository> orderRepository, Provider<ResourceProvider> resourceProvider) {
        this.orderFinishRepository = orderFinishRepository;
        this.orderRepository = orderRepository;
        this.resourceProvider = resourceProvider;
    }

    /**
     * The constructor is private, so this is the only way to build the factory.
     */
    public static ServiceFactory create(Provider<OrderFinishRepository> orderFinishRepository, Provider<OrderRepository> orderRepository, Provider<ResourceProvider> resourceProvider) {
        return new ServiceFactory(orderFinishRepository, orderRepository, resourceProvider);
    }

    public static TrackingOrderRatingTitlePresenterImpl newInstance(OrderFinishRepository orderFinishRepository, OrderRepository orderRepository, ResourceProvider resourceProvider) {
        return new TrackingOrderRatingTitlePresenterImpl(orderFinishRepository, orderRepository, resourceProvider);
    }

    @Override
    public TrackingOrderRatingTitlePresenterImpl get() {
        return newInstance(this.orderFinishRepository.get(), this.orderRepository.get(), this.resourceProvider.get());
    }
}
