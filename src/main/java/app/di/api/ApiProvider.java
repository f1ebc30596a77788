/*
 * Builds its result by a constructor call, with no module in between. get reads one
 * OrderFinishRepository from its provider on each call and passes it to the static provide, so
 * every call yields a new presenter.
 */
package app.di.api;

import app.factory.core.OrderFinishRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Factory that constructs TrackingOrderRatingPresenterImpl directly from an OrderFinishRepository.
 */
public final class ApiProvider implements Factory<TrackingOrderRatingPresenterImpl> {

    private final Provider<OrderFinishRepository> apiClientProvider;

    private ApiProvider(Provider<OrderFinishRepository> apiClientProvider) {
        this.apiClientProvider = apiClientProvider;
    }

    @Override
    public TrackingOrderRatingPresenterImpl get() {
        return provide(apiClientProvider.get());
    }

    public static ApiProvider create(Provider<OrderFinishRepository> apiClientProvider) {
        return new ApiProvider(apiClientProvider);
    }

    public static TrackingOrderRatingPresenterImpl provide(OrderFinishRepository apiClient) {
        // A constructor cannot return null, so unlike the module-backed factories no null check is
        // applied.
        return new TrackingOrderRatingPresenterImpl(apiClient);
    }
}
