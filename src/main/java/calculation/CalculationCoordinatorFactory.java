/*
 * Dagger factory that obtains an OrderCalculationCoordinator from
 * CalculationModule.provideCalculator, feeding it a price request builder, a discount calculator,
 * a time zone resolver and a logger. get resolves the four providers on each call and passes the
 * values, with the stored module, to newInstance. Nothing is cached here, so repeated calls invoke
 * the module method again.
 */
package calculation;

import app.bonus.DiscountCalculator;
import app.log.TaggedLogger;
import app.order.calculation.OrderCalculationCoordinator;
import app.pricing.request.PriceRequestBuilder;
import citytime.TimeZoneResolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CalculationCoordinatorFactory implements Factory<OrderCalculationCoordinator> {
  /**
   * The module whose provideCalculator method does the construction, shared by every get call on
   * this factory.
   */
  private final CalculationModule module;

  private final Provider<PriceRequestBuilder> priceRequestBuilderProvider;

  private final Provider<DiscountCalculator> discountCalculatorProvider;

  private final Provider<TimeZoneResolver> cityTimeZoneProviderProvider;

  private final Provider<TaggedLogger> taggedLoggerProvider;

  private CalculationCoordinatorFactory(CalculationModule module,
      Provider<PriceRequestBuilder> priceRequestBuilderProvider,
      Provider<DiscountCalculator> discountCalculatorProvider,
      Provider<TimeZoneResolver> cityTimeZoneProviderProvider,
      Provider<TaggedLogger> taggedLoggerProvider) {
    this.module = module;
    this.priceRequestBuilderProvider = priceRequestBuilderProvider;
    this.discountCalculatorProvider = discountCalculatorProvider;
    this.cityTimeZoneProviderProvider = cityTimeZoneProviderProvider;
    this.taggedLoggerProvider = taggedLoggerProvider;
  }

  public static CalculationCoordinatorFactory create(CalculationModule module,
      Provider<PriceRequestBuilder> priceRequestBuilderProvider,
      Provider<DiscountCalculator> discountCalculatorProvider,
      Provider<TimeZoneResolver> cityTimeZoneProviderProvider,
      Provider<TaggedLogger> taggedLoggerProvider) {
    return new CalculationCoordinatorFactory(module, priceRequestBuilderProvider,
        discountCalculatorProvider, cityTimeZoneProviderProvider, taggedLoggerProvider);
  }

  /**
   * Usable without providers when the four dependencies are already at hand.
   */
  public static OrderCalculationCoordinator newInstance(CalculationModule instance,
      PriceRequestBuilder priceRequestBuilder, DiscountCalculator discountCalculator,
      TimeZoneResolver cityTimeZoneProvider, TaggedLogger taggedLogger) {
    // checkNotNull turns a null result from the module into a NullPointerException here, so
    // callers never receive null.
    return Preconditions.checkNotNull(instance.provideCalculator(priceRequestBuilder,
        discountCalculator, cityTimeZoneProvider, taggedLogger));
  }

  @Override
  public OrderCalculationCoordinator get() {
    // Providers are queried in the order of the module method's parameters.
    return newInstance(module, priceRequestBuilderProvider.get(), discountCalculatorProvider.get(),
        cityTimeZoneProviderProvider.get(), taggedLoggerProvider.get());
  }
}
