/*
 * Builds an OrdersPanelController from an ActiveOrdersSource and AnalyticsEvents. get resolves
 * both providers on each call, and provide constructs a new controller every time, so nothing is
 * shared between calls.
 */
package app.orders2;

import app.analytics.AnalyticsEvents;
import app.order.tracking.ActiveOrdersSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PresenterFactory implements Factory<OrdersPanelController> {
    private final Provider<ActiveOrdersSource> configProvider;
    private final Provider<AnalyticsEvents> featureProvider;

    private PresenterFactory(Provider<ActiveOrdersSource> config, Provider<AnalyticsEvents> feature) {
        this.configProvider = config;
        this.featureProvider = feature;
    }

    public static PresenterFactory create(Provider<ActiveOrdersSource> config, Provider<AnalyticsEvents> feature) {
        return new PresenterFactory(config, feature);
    }

    public static OrdersPanelController provide(ActiveOrdersSource config, AnalyticsEvents feature) {
        return new OrdersPanelController(config, feature);
    }

    @Override
    public OrdersPanelController get() {
        return provide(configProvider.get(), featureProvider.get());
    }
}
