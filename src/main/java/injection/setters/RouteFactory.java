package injection.setters;

import app.inappupdate.analytics.InAppUpdateAnalytics;
import app.cache3.UpdateAnalytics;

import uz.d_2;
import uz.i_2;

/**
 * Creates a new RatingDialogPresenter per get() call from the two analytics providers.
 */
public final class RouteFactory implements d_2<RatingDialogPresenter> {
  private final i_2<UpdateAnalytics> updateAnalytics;

  private final i_2<InAppUpdateAnalytics> inAppUpdateAnalytics;

  private RouteFactory(i_2<UpdateAnalytics> updateAnalytics,
      i_2<InAppUpdateAnalytics> inAppUpdateAnalytics) {
    this.updateAnalytics = updateAnalytics;
    this.inAppUpdateAnalytics = inAppUpdateAnalytics;
  }

  public static RouteFactory create(i_2<UpdateAnalytics> updateAnalytics,
      i_2<InAppUpdateAnalytics> inAppUpdateAnalytics) {
    return new RouteFactory(updateAnalytics, inAppUpdateAnalytics);
  }

  /**
   * Argument order must follow the RatingDialogPresenter constructor, since both parameters are
   * analytics types and easy to swap.
   */
  public static RatingDialogPresenter newInstance(UpdateAnalytics updateAnalytics,
      InAppUpdateAnalytics inAppUpdateAnalytics) {
    return new RatingDialogPresenter(updateAnalytics, inAppUpdateAnalytics);
  }

  @Override
  public RatingDialogPresenter get() {
    return newInstance(updateAnalytics.get(), inAppUpdateAnalytics.get());
  }
}
