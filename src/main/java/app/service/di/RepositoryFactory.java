/*
 * Builds DeviceIdProvider from a StoreNameProvider. create() only keeps the provider. Each get()
 * queries it at that point and calls createInstance(), which constructs a new DeviceIdProvider, so
 * a failing provider surfaces at get(), not at create().
 */
package app.service.di;

import app.core.resources.StoreNameProvider;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RepositoryFactory implements Factory<DeviceIdProvider> {
    private final Provider<StoreNameProvider> sourceProvider;

    private RepositoryFactory(Provider<StoreNameProvider> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    public static RepositoryFactory create(Provider<StoreNameProvider> sourceProvider) {
        return new RepositoryFactory(sourceProvider);
    }

    public static DeviceIdProvider createInstance(StoreNameProvider source) {
        return new DeviceIdProvider(source);
    }

    @Override
    public DeviceIdProvider get() {
        return createInstance(sourceProvider.get());
    }
}
