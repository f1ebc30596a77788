package coupon.factory;

import app.core3.ResourceProvider;
import app.device.PriceFormatter;
import core.location.di.RelevantTipMapper;

import uz.d_2;
import uz.i_2;

/**
 * Despite its name, this produces an OrderFinishUiMapper, a new one per get() call.
 */
public final class CouponPresenterFactory implements d_2<OrderFinishUiMapper> {
  private final i_2<RelevantTipMapper> relevantTipMapper;

  private final i_2<ResourceProvider> resourceProvider;

  private final i_2<PriceFormatter> priceFormatter;

  private CouponPresenterFactory(i_2<RelevantTipMapper> relevantTipMapper,
      i_2<ResourceProvider> resourceProvider, i_2<PriceFormatter> priceFormatter) {
    this.relevantTipMapper = relevantTipMapper;
    this.resourceProvider = resourceProvider;
    this.priceFormatter = priceFormatter;
  }

  public static CouponPresenterFactory create(i_2<RelevantTipMapper> relevantTipMapper,
      i_2<ResourceProvider> resourceProvider, i_2<PriceFormatter> priceFormatter) {
    return new CouponPresenterFactory(relevantTipMapper, resourceProvider, priceFormatter);
  }

  /**
   * The order of tip mapper, resources and price formatter must match the OrderFinishUiMapper
   * constructor.
   */
  public static OrderFinishUiMapper newInstance(RelevantTipMapper relevantTipMapper,
      ResourceProvider resourceProvider, PriceFormatter priceFormatter) {
    return new OrderFinishUiMapper(relevantTipMapper, resourceProvider, priceFormatter);
  }

  @Override
  public OrderFinishUiMapper get() {
    return newInstance(relevantTipMapper.get(), resourceProvider.get(), priceFormatter.get());
  }
}
