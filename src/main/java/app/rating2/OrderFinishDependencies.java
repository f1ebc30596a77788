package app.rating2;

import androidx.lifecycle.e0_2;

import com.zennomex.feature.rating.presentation.mvvm.orderfinish.OrderFinishViewModel;

import app.core3.ResourceProvider;
import app.core3.SchedulerProvider;
import coupon.factory.OrderFinishUiMapper;
import app.features.FeatureFlags;
import app.images.picasso.ImageLoader;
import app.order.interactor.OrderTipsInteractor;
import app.router.ResultRouter;
import app.singletons.OrderFinishSubmitController;
import numberformat.ApiErrorMessages;

import uz.i_2;

/**
 * Holds nine providers and builds an OrderFinishViewModel on demand. Field names do not match
 * their types (ratingRepository holds an OrderFinishUiMapper, for example), so go by the type when
 * wiring.
 */
public final class OrderFinishDependencies {
  private final i_2<OrderFinishUiMapper> ratingRepository;

  private final i_2<OrderFinishSubmitController> orderFinishRouter;

  private final i_2<ResourceProvider> resourceProvider;

  private final i_2<ResultRouter> analyticsTracker;

  private final i_2<FeatureFlags> paymentProvider;

  private final i_2<ImageLoader> priceFormatter;

  private final i_2<SchedulerProvider> tariffProvider;

  private final i_2<OrderTipsInteractor> dispatcherProvider;

  private final i_2<ApiErrorMessages> stringProvider;

  private OrderFinishDependencies(i_2<OrderFinishUiMapper> ratingRepository,
      i_2<OrderFinishSubmitController> orderFinishRouter,
      i_2<ResourceProvider> resourceProvider, i_2<ResultRouter> analyticsTracker,
      i_2<FeatureFlags> paymentProvider, i_2<ImageLoader> priceFormatter,
      i_2<SchedulerProvider> tariffProvider,
      i_2<OrderTipsInteractor> dispatcherProvider,
      i_2<ApiErrorMessages> stringProvider) {

    this.ratingRepository = ratingRepository;
    this.orderFinishRouter = orderFinishRouter;
    this.resourceProvider = resourceProvider;
    this.analyticsTracker = analyticsTracker;
    this.paymentProvider = paymentProvider;
    this.priceFormatter = priceFormatter;
    this.tariffProvider = tariffProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.stringProvider = stringProvider;
  }

  public static OrderFinishDependencies create(i_2<OrderFinishUiMapper> ratingRepository,
      i_2<OrderFinishSubmitController> orderFinishRouter,
      i_2<ResourceProvider> resourceProvider, i_2<ResultRouter> analyticsTracker,
      i_2<FeatureFlags> paymentProvider, i_2<ImageLoader> priceFormatter,
      i_2<SchedulerProvider> tariffProvider,
      i_2<OrderTipsInteractor> dispatcherProvider,
      i_2<ApiErrorMessages> stringProvider) {

    return new OrderFinishDependencies(ratingRepository, orderFinishRouter, resourceProvider,
        analyticsTracker, paymentProvider, priceFormatter, tariffProvider, dispatcherProvider,
        stringProvider);
  }

  /**
   * Argument order must match the OrderFinishViewModel constructor: the e0_2 value first, then the
   * nine dependencies in field order. Several parameters share no type, so the compiler catches
   * most swaps, but not renames.
   */
  public static OrderFinishViewModel newInstance(e0_2 spidersParam,
      OrderFinishUiMapper either, OrderFinishSubmitController one, ResourceProvider two,
      ResultRouter three, FeatureFlags throwsParam, ImageLoader context, SchedulerProvider catParam,
      OrderTipsInteractor keys, ApiErrorMessages five) {

    return new OrderFinishViewModel(spidersParam, either, one, two, three, throwsParam, context,
        catParam, keys, five);
  }

  /**
   * Each call reads every provider again, so each view model receives whatever those providers
   * hand out at that moment, and the caller's e0_2 is passed through unchanged.
   */
  public OrderFinishViewModel createViewModel(e0_2 firstParam) {

    // Provider order here must stay in step with the newInstance parameter list; adding a
    // dependency means updating the field, both constructors, create and this call together.
    return newInstance(firstParam, ratingRepository.get(), orderFinishRouter.get(), resourceProvider.get(), analyticsTracker.get(), paymentProvider.get(), priceFormatter.get(), tariffProvider.get(), dispatcherProvider.get(),stringProvider.get());
  }
}
