/*
 * Assembles a HistoryOrderMapper out of six inputs by way of TariffModule. The constructor and
 * create() only store the providers; get() resolves them in the order ResourceProvider,
 * OrderDateFormatter, PriceFormatter, TimeZoneResolver, AddressFormatter, FeatureToggles and
 * passes them positionally to the module.
 */
package factory;

import app.address2.AddressFormatter;
import citytime.TimeZoneResolver;
import app.core3.ResourceProvider;
import app.device.PriceFormatter;
import app.history.HistoryOrderMapper;
import app.order.history.OrderDateFormatter;
import featuretoggle.FeatureToggles;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Builds the HistoryOrderMapper from TariffModule out of six dependencies. The field names do not
 * match the types they hold: clientProvider holds a ResourceProvider, logProvider a
 * TimeZoneResolver, and so on. Go by the types.
 */
public final class RepositoryFactory implements Factory<HistoryOrderMapper> {
  private final Provider<ResourceProvider> clientProvider;

  private final Provider<OrderDateFormatter> cacheProvider;

  private final Provider<PriceFormatter> authProvider;

  private final Provider<TimeZoneResolver> logProvider;

  private final Provider<AddressFormatter> resourceProvider;

  private final Provider<FeatureToggles> storageProvider;

  /**
   * Every parameter has a distinct type, so reordering arguments fails to compile rather than
   * silently mixing them up.
   */
  private RepositoryFactory(Provider<ResourceProvider> clientProvider,
      Provider<OrderDateFormatter> cacheProvider, Provider<PriceFormatter> authProvider,
      Provider<TimeZoneResolver> logProvider, Provider<AddressFormatter> resourceProvider,
      Provider<FeatureToggles> storageProvider) {
    this.clientProvider = clientProvider;
    this.cacheProvider = cacheProvider;
    this.authProvider = authProvider;
    this.logProvider = logProvider;
    this.resourceProvider = resourceProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public HistoryOrderMapper get() {
    // Java evaluates arguments left to right, so the providers are called in declaration order; if
    // one throws, the ones after it are never called.
    return provideRepository(clientProvider.get(), cacheProvider.get(), authProvider.get(), logProvider.get(), resourceProvider.get(), storageProvider.get());
  }

  public static RepositoryFactory create(Provider<ResourceProvider> clientProvider,
      Provider<OrderDateFormatter> cacheProvider, Provider<PriceFormatter> authProvider,
      Provider<TimeZoneResolver> logProvider, Provider<AddressFormatter> resourceProvider,
      Provider<FeatureToggles> storageProvider) {
    return new RepositoryFactory(clientProvider, cacheProvider, authProvider, logProvider, resourceProvider, storageProvider);
  }

  /**
   * Lets a caller pass already built instances and skip the providers, in the same order as get().
   */
  public static HistoryOrderMapper provideRepository(ResourceProvider clientProvider,
      OrderDateFormatter cacheProvider, PriceFormatter authProvider,
      TimeZoneResolver logProvider, AddressFormatter resourceProvider,
      FeatureToggles storageProvider) {
    // Only a null HistoryOrderMapper is rejected, with NullPointerException; the inputs themselves
    // are not checked here.
    return Preconditions.checkNotNullFromProvides(TariffModule.Companion.provideHistoryOrderMapper(clientProvider, cacheProvider, authProvider, logProvider, resourceProvider, storageProvider));
  }
}
