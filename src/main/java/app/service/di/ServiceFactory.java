/*
 * Builds DateRangeFormatter from a ResourceProvider. The private constructor leaves create() as
 * the only entry point. get() reads dependencyProvider each time and passes the result to
 * createInstance(), which returns a new formatter per call.
 */
package app.service.di;

import app.core.resources.ResourceProvider;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ServiceFactory implements Factory<DateRangeFormatter> {
    private final Provider<ResourceProvider> dependencyProvider;

    private ServiceFactory(Provider<ResourceProvider> dependencyProvider) {
        this.dependencyProvider = dependencyProvider;
    }

    public static ServiceFactory create(Provider<ResourceProvider> dependencyProvider) {
        return new ServiceFactory(dependencyProvider);
    }

    public static DateRangeFormatter createInstance(ResourceProvider dependency) {
        return new DateRangeFormatter(dependency);
    }

    @Override
    public DateRangeFormatter get() {
        return createInstance(dependencyProvider.get());
    }
}
