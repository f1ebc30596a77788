/*
 * Builds a RatingViewModel each time createViewModel is called. It combines a SavedStateHandle
 * passed in by the caller with one value taken from each of nine stored providers. The constructor
 * is private, so instances come only from create. newInstance does the actual construction and can
 * also be called directly with ready dependencies. Field names such as userProvider or
 * pricingProvider do not name the types they hold. Each field's type parameter and its position in
 * newInstance decide what the view model receives.
 */
package feature.rating;

import androidx.lifecycle.SavedStateHandle;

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
import dagger.internal.Provider;

public final class RatingViewModelCreator {
  /**
   * Supplies the OrderRatingInteractor, the first dependency after the state handle.
   */
  private final Provider<OrderRatingInteractor> userProvider;

  private final Provider<RatingItemsFactory> ratingRepositoryProvider;

  private final Provider<OrderRatingResultHolder> feedbackProvider;

  private final Provider<RatingReasonsBuilder> ratingConfigProvider;

  private final Provider<ResourceProvider> sessionProvider;

  /**
   * analyticsProvider yields DeviceUtils, pricingProvider yields ResultRouter, paymentProvider
   * yields SchedulerProvider and ratingMapperProvider yields SignalGate.
   */
  private final Provider<DeviceUtils> analyticsProvider;

  private final Provider<ResultRouter> pricingProvider;

  private final Provider<SchedulerProvider> paymentProvider;

  private final Provider<SignalGate> ratingMapperProvider;

  private RatingViewModelCreator(Provider<OrderRatingInteractor> userProvider,
      Provider<RatingItemsFactory> ratingRepositoryProvider,
      Provider<OrderRatingResultHolder> feedbackProvider,
      Provider<RatingReasonsBuilder> ratingConfigProvider,
      Provider<ResourceProvider> sessionProvider, Provider<DeviceUtils> analyticsProvider,
      Provider<ResultRouter> pricingProvider, Provider<SchedulerProvider> paymentProvider,
      Provider<SignalGate> ratingMapperProvider) {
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
   * Every call asks each provider for a value again. Whether two view models share a dependency
   * therefore depends on how each provider scopes its values. The state handle goes first, ahead
   * of the provided values.
   */
  public RatingViewModel createViewModel(SavedStateHandle stateHandle) {
    return newInstance(stateHandle, userProvider.get(), ratingRepositoryProvider.get(),
        feedbackProvider.get(), ratingConfigProvider.get(), sessionProvider.get(),
        analyticsProvider.get(), pricingProvider.get(), paymentProvider.get(),
        ratingMapperProvider.get());
  }

  /**
   * Static entry point, because the constructor is private. All nine provider types differ, so
   * passing arguments in the wrong order fails to compile rather than wiring the wrong dependency.
   */
  public static RatingViewModelCreator create(Provider<OrderRatingInteractor> userProvider,
      Provider<RatingItemsFactory> ratingRepositoryProvider,
      Provider<OrderRatingResultHolder> feedbackProvider,
      Provider<RatingReasonsBuilder> ratingConfigProvider,
      Provider<ResourceProvider> sessionProvider, Provider<DeviceUtils> analyticsProvider,
      Provider<ResultRouter> pricingProvider, Provider<SchedulerProvider> paymentProvider,
      Provider<SignalGate> ratingMapperProvider) {
    return new RatingViewModelCreator(userProvider, ratingRepositoryProvider, feedbackProvider,
        ratingConfigProvider, sessionProvider, analyticsProvider, pricingProvider, paymentProvider,
        ratingMapperProvider);
  }

  public static RatingViewModel newInstance(SavedStateHandle stateHandle,
      OrderRatingInteractor orderRatingInteractor, RatingItemsFactory ratingItemsFactory,
      OrderRatingResultHolder orderRatingResultHolder,
      RatingReasonsBuilder ratingReasonsBuilder, ResourceProvider resourceProvider,
      DeviceUtils deviceUtils, ResultRouter resultRouter, SchedulerProvider schedulerProvider,
      SignalGate signalGate) {
    // The argument order must match the RatingViewModel constructor. A new dependency needs a
    // matching field, constructor parameter, create parameter and newInstance parameter, each in
    // the same position.
    return new RatingViewModel(stateHandle, orderRatingInteractor, ratingItemsFactory, orderRatingResultHolder, ratingReasonsBuilder, resourceProvider, deviceUtils, resultRouter, schedulerProvider, signalGate);
  }
}
