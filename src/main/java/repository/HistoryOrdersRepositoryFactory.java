package repository;

import app.httpclient.HttpClient2;
import settings.ClientSettings;
import regions.RegionsInteractor;
import app.order.OrderTimingCheck;
import app.city.timezone.CityTimeZoneProvider;
import app.order.cache.OrderPriceCache;

import uz.d_2;
import uz.i_2;

/**
 * Creates a HistoryOrdersRepository from six providers.
 */
public final class HistoryOrdersRepositoryFactory implements d_2<HistoryOrdersRepository> {
    private final i_2<HttpClient2> httpClientProvider;
    private final i_2<ClientSettings> clientSettingsProvider;
    private final i_2<RegionsInteractor> regionsInteractorProvider;
    private final i_2<OrderTimingCheck> orderTimingCheckProvider;
    private final i_2<CityTimeZoneProvider> cityTimeZoneProvider;
    private final i_2<OrderPriceCache> orderPriceCacheProvider;
    private HistoryOrdersRepositoryFactory(i_2<HttpClient2> httpClientProvider, i_2<ClientSettings> clientSettingsProvider, i_2<RegionsInteractor> regionsInteractorProvider, i_2<OrderTimingCheck> orderTimingCheckProvider, i_2<CityTimeZoneProvider> cityTimeZoneProvider, i_2<OrderPriceCache> orderPriceCacheProvider) {

        this.httpClientProvider = httpClientProvider;
        this.clientSettingsProvider = clientSettingsProvider;
        this.regionsInteractorProvider = regionsInteractorProvider;
        this.orderTimingCheckProvider = orderTimingCheckProvider;
        this.cityTimeZoneProvider = cityTimeZoneProvider;
        this.orderPriceCacheProvider = orderPriceCacheProvider;
    }

    public static HistoryOrdersRepositoryFactory create(i_2<HttpClient2> httpClientProvider, i_2<ClientSettings> clientSettingsProvider, i_2<RegionsInteractor> regionsInteractorProvider, i_2<OrderTimingCheck> orderTimingCheckProvider, i_2<CityTimeZoneProvider> cityTimeZoneProvider, i_2<OrderPriceCache> orderPriceCacheProvider) {

        return new HistoryOrdersRepositoryFactory(httpClientProvider, clientSettingsProvider, regionsInteractorProvider, orderTimingCheckProvider, cityTimeZoneProvider, orderPriceCacheProvider);
    }

    /**
     * The argument order must match the repository constructor, including the time zone provider
     * and the price cache.
     */
    public static HistoryOrdersRepository newInstance(HttpClient2 httpClient2, ClientSettings clientSettings, RegionsInteractor regionsInteractor, OrderTimingCheck orderTimingCheck, CityTimeZoneProvider cityTimeZoneProvider, OrderPriceCache orderPriceCache) {

        return new HistoryOrdersRepository(httpClient2, clientSettings, regionsInteractor, orderTimingCheck, cityTimeZoneProvider, orderPriceCache);
    }

    @Override
    public HistoryOrdersRepository get() {
        // Each call reads all six providers and returns a fresh repository, so no state is shared
        // between calls.
        return newInstance(httpClientProvider.get(), clientSettingsProvider.get(), regionsInteractorProvider.get(), orderTimingCheckProvider.get(), cityTimeZoneProvider.get(), orderPriceCacheProvider.get());
    }
}
