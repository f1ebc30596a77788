/*
 * Builds an OrdersVisibilityUpdater from a MainControlsVisibilityController, an ActiveOrdersSource
 * and an OrderService. get resolves them in that order on each call and hands them to provide,
 * which returns a new updater every time.
 */
package app.orders2;

import app.main.controller.MainControlsVisibilityController;
import app.informationscreen.di.OrderService;
import app.order.tracking.ActiveOrdersSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RepositoryFactory implements Factory<OrdersVisibilityUpdater> {
    private final Provider<MainControlsVisibilityController> repositoryProvider;
    private final Provider<ActiveOrdersSource> configProvider;
    private final Provider<OrderService> analyticsProvider;

    /**
     * Private; create is the only way to build this factory, and the providers are stored
     * unresolved.
     */
    private RepositoryFactory(
            Provider<MainControlsVisibilityController> repository,
            Provider<ActiveOrdersSource> config,
            Provider<OrderService> analytics) {
        this.repositoryProvider = repository;
        this.configProvider = config;
        this.analyticsProvider = analytics;
    }

    public static RepositoryFactory create(Provider<MainControlsVisibilityController> repository, Provider<ActiveOrdersSource> config, Provider<OrderService> analytics) {
        return new RepositoryFactory(repository, config, analytics);
    }

    /**
     * Static route for callers holding the three instances. Arguments map by position, so the
     * value from repositoryProvider becomes the first constructor argument.
     */
    public static OrdersVisibilityUpdater provide(MainControlsVisibilityController repository, ActiveOrdersSource config, OrderService analytics) {
        return new OrdersVisibilityUpdater(repository, config, analytics);
    }

    /**
     * Calls the providers left to right; if one throws, the later ones are not called and no
     * updater is built.
     */
    @Override
    public OrdersVisibilityUpdater get() {
        return provide(repositoryProvider.get(), configProvider.get(),
                analyticsProvider.get());
    }
}
