package app.orders;

import c00.d_2;
import c00.i_2;

import network.httpclient.HttpClient;
import app.settings3.ServiceSource;
import tariff.rules.TariffRules;

/**
 * Builds a new TariffsRepository per get(). storageProvider supplies the HttpClient,
 * networkProvider the TariffRules and clockProvider the ServiceSource.
 */
public final class OrderFactory implements d_2<TariffsRepository> {
  private final i_2<HttpClient> storageProvider;
  private final i_2<TariffRules> networkProvider;
  private final i_2<ServiceSource> clockProvider;

  private OrderFactory(i_2<HttpClient> httpClientProvider, i_2<TariffRules> alviVioProvider, i_2<ServiceSource> serviceSourceProvider) {
    this.storageProvider = httpClientProvider;
    this.networkProvider = alviVioProvider;
    this.clockProvider = serviceSourceProvider;
  }

  public static OrderFactory create(i_2<HttpClient> httpClientProvider, i_2<TariffRules> alviVioProvider,
      i_2<ServiceSource> serviceSourceProvider) {
    return new OrderFactory(httpClientProvider, alviVioProvider, serviceSourceProvider);
  }

  public static TariffsRepository newInstance(HttpClient httpClient, TariffRules alviVio, ServiceSource serviceSource) {
    return new TariffsRepository(httpClient, alviVio, serviceSource);
  }

  @Override
  public TariffsRepository get() {
    // The order must stay HttpClient, TariffRules, ServiceSource to match the constructor.
    return newInstance(this.storageProvider.get(), this.networkProvider.get(), this.clockProvider.get());
  }
}
