package app.injection5;

import c00.d_2;
import c00.i_2;

import app.inappupdate.analytics.InAppUpdateAnalytics;
import app.order.source.UpdateAnalytics;

/**
 * Every get() reads both analytics sources again and constructs a new RemoveConfirmPresenter, so
 * no presenter is shared between calls.
 */
public final class ServiceProviderFactory implements d_2<RemoveConfirmPresenter> {
    private final i_2<UpdateAnalytics> updateAnalytics;
    private final i_2<InAppUpdateAnalytics> inAppUpdateAnalytics;

    private ServiceProviderFactory(i_2<UpdateAnalytics> updateAnalyticsProvider, i_2<InAppUpdateAnalytics> inAppUpdateAnalyticsProvider) {
        this.updateAnalytics = updateAnalyticsProvider;
        this.inAppUpdateAnalytics = inAppUpdateAnalyticsProvider;
    }

    public static ServiceProviderFactory create(i_2<UpdateAnalytics> updateAnalyticsProvider, i_2<InAppUpdateAnalytics> inAppUpdateAnalyticsProvider) {
        return new ServiceProviderFactory(updateAnalyticsProvider, inAppUpdateAnalyticsProvider);
    }

    /**
     * Static, so code that already holds both analytics objects can build the presenter without
     * creating a factory.
     */
    public static RemoveConfirmPresenter provide(UpdateAnalytics updateAnalytics, InAppUpdateAnalytics inAppUpdateAnalytics) {
        return new RemoveConfirmPresenter(updateAnalytics, inAppUpdateAnalytics);
    }

    @Override // c00.i_2
    public RemoveConfirmPresenter get() {
        return provide(this.updateAnalytics.get(), this.inAppUpdateAnalytics.get());
    }
}
