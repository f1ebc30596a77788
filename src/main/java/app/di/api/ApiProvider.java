package app.di.api;

import app.factory.core.OrderFinishRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Factory that constructs TrackingOrderRatingPresenter directly from an OrderFinishRepository.
 */
public final class ApiProvider implements Factory<TrackingOrderRatingPresenter> {

    private final Provider<OrderFinishRepository> apiClientProvider;

    private ApiProvider(Provider<OrderFinishRepository> apiClientProvider) {
        this.apiClientProvider = apiClientProvider;
    }

    @Override
    public TrackingOrderRatingPresenter get() {
        // A new presenter is created on every get().
        return provide(apiClientProvider.get());
    }

    public static ApiProvider create(Provider<OrderFinishRepository> apiClientProvider) {
        return new ApiProvider(apiClientProvider);
    }

    public static TrackingOrderRatingPresenter provide(OrderFinishRepository apiClient) {
        return new TrackingOrderRatingPresenter(apiClient);
    }
}
