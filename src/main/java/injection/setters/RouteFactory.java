/*
 * Builds RatingDialogPresenter objects from two providers, UpdateAnalytics and
 * InAppUpdateAnalytics. get resolves both, in that order, and passes them to newInstance, which
 * calls the presenter's constructor.
 */
package injection.setters;

import app.inappupdate.analytics.InAppUpdateAnalytics;
import app.cache3.UpdateAnalytics;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RouteFactory implements Factory<RatingDialogPresenter> {
  private final Provider<UpdateAnalytics> updateAnalytics;

  private final Provider<InAppUpdateAnalytics> inAppUpdateAnalytics;

  /**
   * Only stores the providers; no dependency is resolved here.
   */
  private RouteFactory(Provider<UpdateAnalytics> updateAnalytics,
      Provider<InAppUpdateAnalytics> inAppUpdateAnalytics) {
    this.updateAnalytics = updateAnalytics;
    this.inAppUpdateAnalytics = inAppUpdateAnalytics;
  }

  public static RouteFactory create(Provider<UpdateAnalytics> updateAnalytics,
      Provider<InAppUpdateAnalytics> inAppUpdateAnalytics) {
    return new RouteFactory(updateAnalytics, inAppUpdateAnalytics);
  }

  public static RatingDialogPresenter newInstance(UpdateAnalytics updateAnalytics,
      InAppUpdateAnalytics inAppUpdateAnalytics) {
    return new RatingDialogPresenter(updateAnalytics, inAppUpdateAnalytics);
  }

  @Override
  public RatingDialogPresenter get() {
    // Every call yields a new RatingDialogPresenter, with the update analytics value resolved
    // before the in-app update analytics value.
    return newInstance(updateAnalytics.get(), inAppUpdateAnalytics.get());
  }
}
