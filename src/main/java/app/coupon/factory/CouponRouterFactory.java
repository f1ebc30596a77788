/*
 * Builds a CameraZoomTracker around FeatureToggles: get() asks the stored Provider for the toggles
 * on each call and constructs a new tracker through newInstance().
 */
package app.coupon.factory;

import featuretoggle.FeatureToggles;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CouponRouterFactory implements Factory<CameraZoomTracker> {
  private final Provider<FeatureToggles> providerField;

  private CouponRouterFactory(Provider<FeatureToggles> providerField) {
    this.providerField = providerField;
  }

  @Override
  public CameraZoomTracker get() {
    return newInstance(providerField.get());
  }

  public static CouponRouterFactory create(Provider<FeatureToggles> providerField) {
    return new CouponRouterFactory(providerField);
  }

  /**
   * Can be used without a factory when the FeatureToggles are already at hand.
   */
  public static CameraZoomTracker newInstance(FeatureToggles featureToggle) {
    return new CameraZoomTracker(featureToggle);
  }
}
