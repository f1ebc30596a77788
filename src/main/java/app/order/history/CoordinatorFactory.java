/*
 * Dagger factory that builds a new OrderDateFormatter from the ResourceProvider its provider
 * yields.
 */
package app.order.history;

import app.core3.ResourceProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CoordinatorFactory implements Factory<OrderDateFormatter> {
    private final Provider<ResourceProvider> provider;

    private CoordinatorFactory(Provider<ResourceProvider> provider) {
        this.provider = provider;
    }

    public static CoordinatorFactory create(Provider<ResourceProvider> provider) {
        return new CoordinatorFactory(provider);
    }

    /**
     * Static path for callers that already hold a ResourceProvider and need no factory instance.
     */
    public static OrderDateFormatter newInstance(ResourceProvider resourceProvider) {
        return new OrderDateFormatter(resourceProvider);
    }

    @Override
    public OrderDateFormatter get() {
        // Resolves the provider on every call, so each get returns a fresh formatter.
        return CoordinatorFactory.newInstance((ResourceProvider)this.provider.get());
    }
}
