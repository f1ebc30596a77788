/*
 * Builds UpdateDependencies objects for dagger from five update-related providers: a repository,
 * two analytics types, a controller and an update source. create stores them. Each get() reads
 * every provider once and passes the results, in the same order, to newInstance, which calls the
 * UpdateDependencies constructor. A new object results from every call.
 */
package app.profile.injection;

import app.update2.AppUpdateController;
import app.update2.AppUpdateRepository;

public final class ProfileFactory implements dagger.internal.Factory<UpdateDependencies> {
    /**
     * Each provider is read only in get(), so constructing this factory resolves none of the
     * update dependencies.
     */
    private final dagger.internal.Provider<AppUpdateRepository> repositoryProvider;
    private final dagger.internal.Provider<app.cache3.UpdateAnalytics> updateAnalyticsProvider;
    private final dagger.internal.Provider<app.inappupdate.analytics.InAppUpdateAnalytics> inAppUpdateAnalyticsProvider;
    private final dagger.internal.Provider<AppUpdateController> appUpdateControllerProvider;
    private final dagger.internal.Provider<app.cache3.UpdateSource> updateSourceProvider;

    /**
     * The constructor is private, so instances come only through create. Fields are assigned one
     * to one by position, without null checks.
     */
    private ProfileFactory(dagger.internal.Provider<AppUpdateRepository> repositoryProvider, dagger.internal.Provider<app.cache3.UpdateAnalytics> updateAnalyticsProvider, dagger.internal.Provider<app.inappupdate.analytics.InAppUpdateAnalytics> inAppUpdateAnalyticsProvider, dagger.internal.Provider<AppUpdateController> appUpdateControllerProvider, dagger.internal.Provider<app.cache3.UpdateSource> updateSourceProvider) {
        this.repositoryProvider = repositoryProvider;
        this.updateAnalyticsProvider = updateAnalyticsProvider;
        this.inAppUpdateAnalyticsProvider = inAppUpdateAnalyticsProvider;
        this.appUpdateControllerProvider = appUpdateControllerProvider;
        this.updateSourceProvider = updateSourceProvider;
    }

    public static ProfileFactory create(dagger.internal.Provider<AppUpdateRepository> repositoryProvider, dagger.internal.Provider<app.cache3.UpdateAnalytics> updateAnalyticsProvider, dagger.internal.Provider<app.inappupdate.analytics.InAppUpdateAnalytics> inAppUpdateAnalyticsProvider, dagger.internal.Provider<AppUpdateController> appUpdateControllerProvider, dagger.internal.Provider<app.cache3.UpdateSource> updateSourceProvider) {
        return new ProfileFactory(repositoryProvider, updateAnalyticsProvider, inAppUpdateAnalyticsProvider, appUpdateControllerProvider, updateSourceProvider);
    }

    public static UpdateDependencies newInstance(AppUpdateRepository repository, app.cache3.UpdateAnalytics updateAnalytics, app.inappupdate.analytics.InAppUpdateAnalytics inAppUpdateAnalytics, AppUpdateController appUpdateController, app.cache3.UpdateSource updateSource) {
        // Arguments pass unchanged in the order repository, update analytics, in-app update
        // analytics, controller, source. This matches the parameter order of create and of get().
        return new UpdateDependencies(repository, updateAnalytics, inAppUpdateAnalytics, appUpdateController, updateSource);
    }

    @Override
    public UpdateDependencies get() {
        // Providers are called left to right, so the repository is fetched first. If any get()
        // throws, the later providers are skipped and no UpdateDependencies is built.
        return newInstance(this.repositoryProvider.get(), this.updateAnalyticsProvider.get(), this.inAppUpdateAnalyticsProvider.get(), this.appUpdateControllerProvider.get(), this.updateSourceProvider.get());
    }
}
