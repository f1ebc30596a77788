/*
 * Wraps one ResourceProvider provider. Each get call takes a ResourceProvider from it and builds a
 * new TrackingOrderBottomSheetHeightProvider. newInstance builds one directly from a
 * ResourceProvider the caller already holds.
 */
package app.factory.settings;

import app.core3.ResourceProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SettingsFactory implements Factory<TrackingOrderBottomSheetHeightProvider> {
  /**
   * Named apiServiceProvider but yields a ResourceProvider, matching the naming used in the other
   * factories.
   */
  private final Provider<ResourceProvider> apiServiceProvider;

  private SettingsFactory(Provider<ResourceProvider> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public TrackingOrderBottomSheetHeightProvider get() {
    return newInstance(apiServiceProvider.get());
  }

  public static SettingsFactory create(Provider<ResourceProvider> apiServiceProvider) {
    return new SettingsFactory(apiServiceProvider);
  }

  public static TrackingOrderBottomSheetHeightProvider newInstance(ResourceProvider apiService) {
    return new TrackingOrderBottomSheetHeightProvider(apiService);
  }
}
