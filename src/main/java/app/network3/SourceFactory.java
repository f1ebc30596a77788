/*
 * Builds a PromoTracker from a profile-settings provider and an analytics provider. Each get()
 * makes a new tracker; newInstance() does the same from ready values.
 */
package app.network3;

import app.client2.ProfileSettings;
import analytics.AnalyticsService;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SourceFactory implements Factory<PromoTracker> {
  private final Provider<ProfileSettings> dispatcherProvider;

  private final Provider<AnalyticsService> httpConfigProvider;

  /**
   * Field names do not match their types; the first provider supplies ProfileSettings and the
   * second AnalyticsService.
   */
  private SourceFactory(Provider<ProfileSettings> dispatcherProvider,
      Provider<AnalyticsService> httpConfigProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.httpConfigProvider = httpConfigProvider;
  }

  public static SourceFactory create(Provider<ProfileSettings> dispatcherProvider,
      Provider<AnalyticsService> httpConfigProvider) {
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
