package feature.rating;

import androidx.lifecycle.e0_2;

import com.zennomex.feature.rating.presentation.mvvm.rating.RatingViewModel;

import app.core3.DeviceUtils;
import app.core3.ResourceProvider;
import app.core3.SchedulerProvider;
import app.factory.core.OrderRatingResultHolder;
import app.factory.models.RatingReasonsBuilder;
import app.gate.SignalGate;
import app.order.interactor.OrderRatingInteractor;
import app.rating6.RatingItemsFactory;
import app.router.ResultRouter;
import uz.i_2;

/**
 * Keeps a provider per RatingViewModel dependency; the state handle is the only argument given at
 * creation time.
 */
public final class RatingViewModelCreator {
  private final i_2<OrderRatingInteractor> userProvider;

  private final i_2<RatingItemsFactory> ratingRepositoryProvider;

  private final i_2<OrderRatingResultHolder> feedbackProvider;

  private final i_2<RatingReasonsBuilder> ratingConfigProvider;

  private final i_2<ResourceProvider> sessionProvider;

  private final i_2<DeviceUtils> analyticsProvider;

  private final i_2<ResultRouter> pricingProvider;

  private final i_2<SchedulerProvider> paymentProvider;

  private final i_2<SignalGate> ratingMapperProvider;

  /**
   * Only create calls this; the providers stay stored and are read on every createViewModel call.
   */
  private RatingViewModelCreator(i_2<OrderRatingInteractor> userProvider,
      i_2<RatingItemsFactory> ratingRepositoryProvider,
      i_2<OrderRatingResultHolder> feedbackProvider,
      i_2<RatingReasonsBuilder> ratingConfigProvider,
      i_2<ResourceProvider> sessionProvider, i_2<DeviceUtils> analyticsProvider,
      i_2<ResultRouter> pricingProvider, i_2<SchedulerProvider> paymentProvider,
      i_2<SignalGate> ratingMapperProvider) {
    this.userProvider = userProvider;
    this.ratingRepositoryProvider = ratingRepositoryProvider;
    this.feedbackProvider = feedbackProvider;
    this.ratingConfigProvider = ratingConfigProvider;
    this.sessionProvider = sessionProvider;
    this.analyticsProvider = analyticsProvider;
    this.pricingProvider = pricingProvider;
    this.paymentProvider = paymentProvider;
    this.ratingMapperProvider = ratingMapperProvider;
  }

  /**
   * Reads every provider again on each call, so two view models can get different instances where
   * a provider is unscoped.
   */
  public RatingViewModel createViewModel(e0_2 stateHandle) {
    return newInstance(stateHandle, userProvider.get(), ratingRepositoryProvider.get(),
        feedbackProvider.get(), ratingConfigProvider.get(), sessionProvider.get(),
        analyticsProvider.get(), pricingProvider.get(), paymentProvider.get(),
        ratingMapperProvider.get());
  }

  public static RatingViewModelCreator create(i_2<OrderRatingInteractor> userProvider,
      i_2<RatingItemsFactory> ratingRepositoryProvider,
      i_2<OrderRatingResultHolder> feedbackProvider,
      i_2<RatingReasonsBuilder> ratingConfigProvider,
      i_2<ResourceProvider> sessionProvider, i_2<DeviceUtils> analyticsProvider,
      i_2<ResultRouter> pricingProvider, i_2<SchedulerProvider> paymentProvider,
      i_2<SignalGate> ratingMapperProvider) {
    return new RatingViewModelCreator(userProvider, ratingRepositoryProvider, feedbackProvider,
        ratingConfigProvider, sessionProvider, analyticsProvider, pricingProvider, paymentProvider,
        ratingMapperProvider);
  }

  /**
   * Argument order must match the RatingViewModel constructor, with the state handle first.
   */
  public static RatingViewModel newInstance(e0_2 stateHandle,
      OrderRatingInteractor orderRatingInteractor, RatingItemsFactory ratingItemsFactory,
      OrderRatingResultHolder orderRatingResultHolder,
      RatingReasonsBuilder ratingReasonsBuilder, ResourceProvider resourceProvider,
      DeviceUtils deviceUtils, ResultRouter resultRouter, SchedulerProvider schedulerProvider,
      SignalGate signalGate) {
    return new RatingViewModel(stateHandle, orderRatingInteractor, ratingItemsFactory, orderRatingResultHolder, ratingReasonsBuilder, resourceProvider, deviceUtils, resultRouter, schedulerProvider, signalGate);
  }
}
