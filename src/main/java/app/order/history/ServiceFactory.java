/*
 * Dagger factory that builds a new DeviceInfoProvider from the DeviceUuid its provider yields.
 */
package app.order.history;

import app.core3.DeviceUuid;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ServiceFactory implements Factory<DeviceInfoProvider> {
    private final Provider<DeviceUuid> provider;

    private ServiceFactory(Provider<DeviceUuid> provider) {
        this.provider = provider;
    }

    public static ServiceFactory create(Provider<DeviceUuid> provider) {
        return new ServiceFactory(provider);
    }

    /**
     * Static path for callers that already hold a DeviceUuid.
     */
    public static DeviceInfoProvider newInstance(DeviceUuid deviceUuid) {
        return new DeviceInfoProvider(deviceUuid);
    }

    @Override
    public DeviceInfoProvider get() {
        // The provider is queried on each call and nothing is cached, so every get returns a new
        // instance.
        return ServiceFactory.newInstance((DeviceUuid)this.provider.get());
    }
}
