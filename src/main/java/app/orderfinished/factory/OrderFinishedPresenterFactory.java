/*
 * Builds an OrderFinishedPresenterImpl from seven dependencies. create() stores a Provider for
 * each, and get() reads all seven and passes them to newInstance(), which calls the presenter
 * constructor in the same positional order. The field comments below give each Provider's
 * constructor position by type.
 */
package app.orderfinished.factory;

import citytime.TimeZoneResolver;
import app.core3.ResourceProvider;
import app.device.PriceFormatter;
import app.order.helpers.SystemActionsHelper;
import app.settings.AppPreferences;
import app.rating.RatingReasonsProvider;
import app.router.ResultRouter;

import com.zennomex.presentation.orderfinished.feedback.presenter.OrderFinishedPresenterImpl;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OrderFinishedPresenterFactory implements Factory<OrderFinishedPresenterImpl> {
  /**
   * Supplies the ResultRouter, the first constructor argument.
   */
  private final Provider<ResultRouter> tracker;

  /**
   * Supplies the AppPreferences, the second argument.
   */
  private final Provider<AppPreferences> router;

  /**
   * Supplies the SystemActionsHelper, the third argument.
   */
  private final Provider<SystemActionsHelper> orderRepository;

  /**
   * Supplies the ResourceProvider, the fourth argument.
   */
  private final Provider<ResourceProvider> apiProvider;

  /**
   * Supplies the RatingReasonsProvider, the fifth argument.
   */
  private final Provider<RatingReasonsProvider> priceProvider;

  /**
   * Supplies the TimeZoneResolver, the sixth argument.
   */
  private final Provider<TimeZoneResolver> resourceProvider;

  /**
   * Supplies the PriceFormatter, the last argument.
   */
  private final Provider<PriceFormatter> feedbackProvider;

  private OrderFinishedPresenterFactory(Provider<ResultRouter> tracker,
      Provider<AppPreferences> router, Provider<SystemActionsHelper> orderRepository,
      Provider<ResourceProvider> apiProvider, Provider<RatingReasonsProvider> priceProvider,
      Provider<TimeZoneResolver> resourceProvider, Provider<PriceFormatter> feedbackProvider) {
    this.tracker = tracker;
    this.router = router;
    this.orderRepository = orderRepository;
    this.apiProvider = apiProvider;
    this.priceProvider = priceProvider;
    this.resourceProvider = resourceProvider;
    this.feedbackProvider = feedbackProvider;
  }

  @Override
  public OrderFinishedPresenterImpl get() {
    // All seven types differ, so a reordered call fails to compile. Whether a call gets new values
    // depends on each Provider's binding.
    return newInstance(tracker.get(), router.get(), orderRepository.get(), apiProvider.get(), priceProvider.get(), resourceProvider.get(), feedbackProvider.get());
  }

  public static OrderFinishedPresenterFactory create(Provider<ResultRouter> tracker,
      Provider<AppPreferences> router, Provider<SystemActionsHelper> orderRepository,
      Provider<ResourceProvider> apiProvider, Provider<RatingReasonsProvider> priceProvider,
      Provider<TimeZoneResolver> resourceProvider,
      Provider<PriceFormatter> feedbackProvider) {
    return new OrderFinishedPresenterFactory(tracker, router, orderRepository, apiProvider, priceProvider, resourceProvider, feedbackProvider);
  }

  /**
   * Takes ready values directly and bypasses the providers; nothing is checked before the
   * constructor runs.
   */
  public static OrderFinishedPresenterImpl newInstance(ResultRouter tracker,
      AppPreferences router, SystemActionsHelper orderRepository, ResourceProvider apiProvider,
      RatingReasonsProvider priceProvider, TimeZoneResolver resourceProvider,
      PriceFormatter feedbackProvider) {
    return new OrderFinishedPresenterImpl(tracker, router, orderRepository, apiProvider, priceProvider, resourceProvider, feedbackProvider);
  }
}
