/*
 * Builds HistoryOrdersRepository objects from six providers covering HTTP access, a service
 * source, regions, a cross-city checker, time-zone resolution and an order price cache. create()
 * stores the providers unread, and get() reads each one and passes the values through newInstance
 * to the constructor. Nothing is cached, so a new repository results from every get(). Whether
 * repositories share collaborators such as the price cache depends entirely on the providers
 * passed in.
 */
package repository;

import network.httpclient.HttpClient;
import app.settings3.ServiceSource;
import regions.RegionsInteractor;
import app.order2.CrossCityChecker;
import order.repository.HistoryOrdersRepository;
import citytime.TimeZoneResolver;
import app.order.cache.OrderPriceCache;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HistoryOrdersRepositoryFactory implements Factory<HistoryOrdersRepository> {
    private final Provider<HttpClient> httpClientProvider;
    /**
     * Supplies the ServiceSource passed as the second constructor argument.
     */
    private final Provider<ServiceSource> clientSettingsProvider;
    private final Provider<RegionsInteractor> regionsInteractorProvider;
    private final Provider<CrossCityChecker> orderTimingCheckProvider;
    /**
     * Supplies a TimeZoneResolver. newInstance's parameter of the same name holds the resolved
     * value, not a provider.
     */
    private final Provider<TimeZoneResolver> cityTimeZoneProvider;
    private final Provider<OrderPriceCache> orderPriceCacheProvider;
    private HistoryOrdersRepositoryFactory(Provider<HttpClient> httpClientProvider, Provider<ServiceSource> clientSettingsProvider, Provider<RegionsInteractor> regionsInteractorProvider, Provider<CrossCityChecker> orderTimingCheckProvider, Provider<TimeZoneResolver> cityTimeZoneProvider, Provider<OrderPriceCache> orderPriceCacheProvider) {

        this.httpClientProvider = httpClientProvider;
        this.clientSettingsProvider = clientSettingsProvider;
        this.regionsInteractorProvider = regionsInteractorProvider;
        this.orderTimingCheckProvider = orderTimingCheckProvider;
        this.cityTimeZoneProvider = cityTimeZoneProvider;
        this.orderPriceCacheProvider = orderPriceCacheProvider;
    }

    public static HistoryOrdersRepositoryFactory create(Provider<HttpClient> httpClientProvider, Provider<ServiceSource> clientSettingsProvider, Provider<RegionsInteractor> regionsInteractorProvider, Provider<CrossCityChecker> orderTimingCheckProvider, Provider<TimeZoneResolver> cityTimeZoneProvider, Provider<OrderPriceCache> orderPriceCacheProvider) {

        return new HistoryOrdersRepositoryFactory(httpClientProvider, clientSettingsProvider, regionsInteractorProvider, orderTimingCheckProvider, cityTimeZoneProvider, orderPriceCacheProvider);
    }

    /**
     * Direct construction with already-resolved values, forwarded unchanged and without null
     * checks.
     */
    public static HistoryOrdersRepository newInstance(HttpClient httpClient2, ServiceSource clientSettings, RegionsInteractor regionsInteractor, CrossCityChecker orderTimingCheck, TimeZoneResolver cityTimeZoneProvider, OrderPriceCache orderPriceCache) {

        return new HistoryOrdersRepository(httpClient2, clientSettings, regionsInteractor, orderTimingCheck, cityTimeZoneProvider, orderPriceCache);
    }

    @Override
    public HistoryOrdersRepository get() {
        // Reads all six providers in declaration order on every call. A provider that throws stops
        // construction before the later ones are read.
        return newInstance(httpClientProvider.get(), clientSettingsProvider.get(), regionsInteractorProvider.get(), orderTimingCheckProvider.get(), cityTimeZoneProvider.get(), orderPriceCacheProvider.get());
    }
}
