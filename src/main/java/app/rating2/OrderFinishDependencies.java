/*
 * Holds nine providers for the parts of an OrderFinishViewModel and builds one only when a caller
 * supplies a SavedStateHandle, which none of the providers gives. create stores the providers,
 * createViewModel fetches one value from each, and newInstance passes the handle plus those values
 * to the view model constructor. It implements no Factory interface and has no no-argument get, so
 * the view model cannot be produced without that handle.
 */
package app.rating2;

import androidx.lifecycle.SavedStateHandle;

import com.zennomex.feature.rating.presentation.mvvm.orderfinish.OrderFinishViewModel;

import app.core.resources.ResourceProvider;
import app.core.resources.SchedulerProvider;
import coupon.factory.OrderFinishUiMapper;
import app.features.FeatureFlags;
import app.image.ImageLoader;
import app.order.interactor.OrderTipsInteractor;
import app.navigation.ResultRouter;
import app.rating.finish2.OrderFinishSubmitController;
import text.format.ApiErrorMessages;

import dagger.internal.Provider;

public final class OrderFinishDependencies {
  /**
   * Field names do not follow their types: ratingRepository holds the OrderFinishUiMapper
   * provider, orderFinishRouter the OrderFinishSubmitController, analyticsTracker the
   * ResultRouter, paymentProvider the FeatureFlags, priceFormatter the ImageLoader, tariffProvider
   * the SchedulerProvider, dispatcherProvider the OrderTipsInteractor and stringProvider the
   * ApiErrorMessages; trace values by type.
   */
  private final Provider<OrderFinishUiMapper> ratingRepository;

  private final Provider<OrderFinishSubmitController> orderFinishRouter;

  private final Provider<ResourceProvider> resourceProvider;

  private final Provider<ResultRouter> analyticsTracker;

  private final Provider<FeatureFlags> paymentProvider;

  private final Provider<ImageLoader> priceFormatter;

  private final Provider<SchedulerProvider> tariffProvider;

  private final Provider<OrderTipsInteractor> dispatcherProvider;

  private final Provider<ApiErrorMessages> stringProvider;

  /**
   * Private, so create is the only way to build one; the providers are stored as given, with no
   * null check.
   */
  private OrderFinishDependencies(Provider<OrderFinishUiMapper> ratingRepository,
      Provider<OrderFinishSubmitController> orderFinishRouter,
      Provider<ResourceProvider> resourceProvider, Provider<ResultRouter> analyticsTracker,
      Provider<FeatureFlags> paymentProvider, Provider<ImageLoader> priceFormatter,
      Provider<SchedulerProvider> tariffProvider,
      Provider<OrderTipsInteractor> dispatcherProvider,
      Provider<ApiErrorMessages> stringProvider) {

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

  public static OrderFinishDependencies create(Provider<OrderFinishUiMapper> ratingRepository,
      Provider<OrderFinishSubmitController> orderFinishRouter,
      Provider<ResourceProvider> resourceProvider, Provider<ResultRouter> analyticsTracker,
      Provider<FeatureFlags> paymentProvider, Provider<ImageLoader> priceFormatter,
      Provider<SchedulerProvider> tariffProvider,
      Provider<OrderTipsInteractor> dispatcherProvider,
      Provider<ApiErrorMessages> stringProvider) {

    // The providers are forwarded in parameter order, and their nine types all differ, so a swap
    // here would not compile.
    return new OrderFinishDependencies(ratingRepository, orderFinishRouter, resourceProvider,
        analyticsTracker, paymentProvider, priceFormatter, tariffProvider, dispatcherProvider,
        stringProvider);
  }

  /**
   * Argument order must match the OrderFinishViewModel constructor: the SavedStateHandle value first, then the
   * nine dependencies in field order. Several parameters share no type, so the compiler catches
   * most swaps, but not renames.
   */
  public static OrderFinishViewModel newInstance(SavedStateHandle spidersParam,
      OrderFinishUiMapper either, OrderFinishSubmitController one, ResourceProvider two,
      ResultRouter three, FeatureFlags throwsParam, ImageLoader context, SchedulerProvider catParam,
      OrderTipsInteractor keys, ApiErrorMessages five) {

    // A new view model is created on every call, and nothing here keeps a reference to it.
    return new OrderFinishViewModel(spidersParam, either, one, two, three, throwsParam, context,
        catParam, keys, five);
  }

  /**
   * Each call reads every provider again, so each view model receives whatever those providers
   * hand out at that moment, and the caller's SavedStateHandle is passed through unchanged.
   */
  public OrderFinishViewModel createViewModel(SavedStateHandle firstParam) {

    // Providers are called left to right, once each; if one throws, the exception leaves
    // createViewModel and no view model is created.
    return newInstance(firstParam, ratingRepository.get(), orderFinishRouter.get(), resourceProvider.get(), analyticsTracker.get(), paymentProvider.get(), priceFormatter.get(), tariffProvider.get(), dispatcherProvider.get(),stringProvider.get());
  }
}
