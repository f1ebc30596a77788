package app.network3;

import app.client2.ProfileSettings;
import analytics.AnalyticsService;
import c00.d_2;
import c00.i_2;

/**
 * Builds a new PromoTracker on every get(). Profile settings go first and the analytics service
 * second, matching the PromoTracker constructor.
 */
public final class SourceFactory implements d_2<PromoTracker> {
  private final i_2<ProfileSettings> dispatcherProvider;

  private final i_2<AnalyticsService> httpConfigProvider;

  private SourceFactory(i_2<ProfileSettings> dispatcherProvider,
      i_2<AnalyticsService> httpConfigProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.httpConfigProvider = httpConfigProvider;
  }

  public static SourceFactory create(i_2<ProfileSettings> dispatcherProvider,
      i_2<AnalyticsService> httpConfigProvider) {
    return new SourceFactory(dispatcherProvider, httpConfigProvider);
  }

  public static PromoTracker newInstance(ProfileSettings dispatcher, AnalyticsService httpConfig) {
    return new PromoTracker(dispatcher, httpConfig);
  }

  @Override
  public PromoTracker get() {
    return newInstance(dispatcherProvider.get(), httpConfigProvider.get());
  }
}
