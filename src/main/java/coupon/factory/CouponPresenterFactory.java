/*
 * Builds OrderFinishUiMapper objects from three providers: a tip mapper, a resource provider and a
 * price formatter. get resolves each provider once, in that order, and forwards the values to
 * newInstance, which calls the mapper's constructor.
 */
package coupon.factory;

import app.core.resources.ResourceProvider;
import app.core.price.PriceFormatter;
import core.location.di.RelevantTipMapper;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CouponPresenterFactory implements Factory<OrderFinishUiMapper> {
  private final Provider<RelevantTipMapper> relevantTipMapper;

  private final Provider<ResourceProvider> resourceProvider;

  private final Provider<PriceFormatter> priceFormatter;

  /**
   * The constructor only stores the providers; nothing is resolved until get runs.
   */
  private CouponPresenterFactory(Provider<RelevantTipMapper> relevantTipMapper,
      Provider<ResourceProvider> resourceProvider, Provider<PriceFormatter> priceFormatter) {
    this.relevantTipMapper = relevantTipMapper;
    this.resourceProvider = resourceProvider;
    this.priceFormatter = priceFormatter;
  }

  public static CouponPresenterFactory create(Provider<RelevantTipMapper> relevantTipMapper,
      Provider<ResourceProvider> resourceProvider, Provider<PriceFormatter> priceFormatter) {
    return new CouponPresenterFactory(relevantTipMapper, resourceProvider, priceFormatter);
  }

  public static OrderFinishUiMapper newInstance(RelevantTipMapper relevantTipMapper,
      ResourceProvider resourceProvider, PriceFormatter priceFormatter) {
    return new OrderFinishUiMapper(relevantTipMapper, resourceProvider, priceFormatter);
  }

  @Override
  public OrderFinishUiMapper get() {
    // A new OrderFinishUiMapper is built on each call. Any sharing of the tip mapper, resources or
    // formatter comes only from what the providers return.
    return newInstance(relevantTipMapper.get(), resourceProvider.get(), priceFormatter.get());
  }
}
