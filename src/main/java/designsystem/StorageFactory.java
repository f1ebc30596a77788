/*
 * Wraps a FeatureToggles value in a new FeatureToggleAdapter each time get runs, fetching it from
 * the single provider at that moment. newInstance skips the provider, and create just stores it.
 */
package designsystem;

import featuretoggle.FeatureToggles;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StorageFactory implements Factory<FeatureToggleAdapter> {
   private final Provider<FeatureToggles> provider;

   private StorageFactory(Provider<FeatureToggles> provider) {
      this.provider = provider;
   }

   public static StorageFactory create(Provider<FeatureToggles> provider) {
      return new StorageFactory(provider);
   }

   public static FeatureToggleAdapter newInstance(FeatureToggles featureToggles) {
      return new FeatureToggleAdapter(featureToggles);
   }

   @Override
   public FeatureToggleAdapter get() {
      return newInstance(this.provider.get());
   }
}
