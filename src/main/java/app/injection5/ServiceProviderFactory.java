/*
 * Builds a RemoveConfirmPresenter from an UpdateAnalytics and an InAppUpdateAnalytics. Unlike the
 * NetworkModule factories, it calls the presenter's constructor directly, so there is no module
 * and no null check on the result. get pulls both analytics objects from their providers and
 * returns a new presenter on every call, and FieldInjector can then place that presenter into a
 * RemoveConfirmDialog.
 */
package app.injection5;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.inappupdate.analytics.InAppUpdateAnalytics;
import app.order.source.UpdateAnalytics;

public final class ServiceProviderFactory implements Factory<RemoveConfirmPresenter> {
    private final Provider<UpdateAnalytics> updateAnalytics;
    private final Provider<InAppUpdateAnalytics> inAppUpdateAnalytics;

    private ServiceProviderFactory(Provider<UpdateAnalytics> updateAnalyticsProvider, Provider<InAppUpdateAnalytics> inAppUpdateAnalyticsProvider) {
        this.updateAnalytics = updateAnalyticsProvider;
        this.inAppUpdateAnalytics = inAppUpdateAnalyticsProvider;
    }

    public static ServiceProviderFactory create(Provider<UpdateAnalytics> updateAnalyticsProvider, Provider<InAppUpdateAnalytics> inAppUpdateAnalyticsProvider) {
        return new ServiceProviderFactory(updateAnalyticsProvider, inAppUpdateAnalyticsProvider);
    }

    public static RemoveConfirmPresenter provide(UpdateAnalytics updateAnalytics, InAppUpdateAnalytics inAppUpdateAnalytics) {
        // The arguments are passed in the constructor's declared order: update analytics first,
        // in-app update analytics second.
        return new RemoveConfirmPresenter(updateAnalytics, inAppUpdateAnalytics);
    }

    @Override // dagger.internal.Provider
    public RemoveConfirmPresenter get() {
        return provide(this.updateAnalytics.get(), this.inAppUpdateAnalytics.get());
    }
}
