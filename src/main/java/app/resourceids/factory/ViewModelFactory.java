package app.resourceids.factory;

import c00.d_2;
import c00.i_2;

import app.settings3.ExtendedServiceSource;
import network.httpclient.HttpClient;

/**
 * Builds a ServiceClient from an HttpClient and an ExtendedServiceSource.
 */
public final class ViewModelFactory implements d_2<ServiceClient> {
    private final i_2<HttpClient> dataProvider;

    private final i_2<ExtendedServiceSource> configProvider;

    private ViewModelFactory(i_2<HttpClient> dataProvider,
            i_2<ExtendedServiceSource> configProvider) {
        this.dataProvider = dataProvider;
        this.configProvider = configProvider;
    }

    public static ViewModelFactory create(i_2<HttpClient> dataProvider,
            i_2<ExtendedServiceSource> configProvider) {
        return new ViewModelFactory(dataProvider, configProvider);
    }

    public static ServiceClient newInstance(HttpClient dataSource,
            ExtendedServiceSource configSource) {
        return new ServiceClient(dataSource, configSource);
    }

    @Override
    public ServiceClient get() {
        // Each call reads both providers and constructs a new ServiceClient; nothing is cached
        // here.
        return newInstance(dataProvider.get(), configProvider.get());
    }
}
