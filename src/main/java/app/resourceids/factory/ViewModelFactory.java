/*
 * Supplies ServiceClient instances to the dependency graph, each built from an HttpClient and an
 * ExtendedServiceSource. create stores the two providers. get pulls one value from each,
 * HttpClient first, and hands them to newInstance, which calls the ServiceClient constructor.
 * newInstance can also be called directly with ready-made values, without going through the
 * providers.
 */
package app.resourceids.factory;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.settings3.ExtendedServiceSource;
import network.httpclient.HttpClient;

public final class ViewModelFactory implements Factory<ServiceClient> {
    private final Provider<HttpClient> dataProvider;

    private final Provider<ExtendedServiceSource> configProvider;

    private ViewModelFactory(Provider<HttpClient> dataProvider,
            Provider<ExtendedServiceSource> configProvider) {
        this.dataProvider = dataProvider;
        this.configProvider = configProvider;
    }

    public static ViewModelFactory create(Provider<HttpClient> dataProvider,
            Provider<ExtendedServiceSource> configProvider) {
        return new ViewModelFactory(dataProvider, configProvider);
    }

    public static ServiceClient newInstance(HttpClient dataSource,
            ExtendedServiceSource configSource) {
        return new ServiceClient(dataSource, configSource);
    }

    @Override
    public ServiceClient get() {
        return newInstance(dataProvider.get(), configProvider.get());
    }
}
