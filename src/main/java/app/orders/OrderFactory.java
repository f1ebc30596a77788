/*
 * Dagger factory for TariffsRepository: create keeps suppliers for an HttpClient, TariffRules and
 * a ServiceSource. Each get() draws one value from each, in that order, and builds a new
 * repository through newInstance.
 */
package app.orders;

import dagger.internal.Factory;
import dagger.internal.Provider;

import network.httpclient.HttpClient;
import app.settings3.ServiceSource;
import tariff.rules.TariffRules;

public final class OrderFactory implements Factory<TariffsRepository> {
  /**
   * Supplies the HttpClient, the repository's first argument.
   */
  private final Provider<HttpClient> storageProvider;
  /**
   * Supplies the TariffRules, the second argument.
   */
  private final Provider<TariffRules> networkProvider;
  /**
   * Supplies the ServiceSource, the third argument.
   */
  private final Provider<ServiceSource> clockProvider;

  private OrderFactory(Provider<HttpClient> httpClientProvider, Provider<TariffRules> tariffRulesProvider, Provider<ServiceSource> serviceSourceProvider) {
    this.storageProvider = httpClientProvider;
    this.networkProvider = tariffRulesProvider;
    this.clockProvider = serviceSourceProvider;
  }

  public static OrderFactory create(Provider<HttpClient> httpClientProvider, Provider<TariffRules> tariffRulesProvider,
      Provider<ServiceSource> serviceSourceProvider) {
    return new OrderFactory(httpClientProvider, tariffRulesProvider, serviceSourceProvider);
  }

  public static TariffsRepository newInstance(HttpClient httpClient, TariffRules tariffRules, ServiceSource serviceSource) {
    return new TariffsRepository(httpClient, tariffRules, serviceSource);
  }

  @Override
  public TariffsRepository get() {
    // Three calls to get() give three repositories and nine supplier queries.
    return newInstance(this.storageProvider.get(), this.networkProvider.get(), this.clockProvider.get());
  }
}
