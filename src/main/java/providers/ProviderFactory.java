/*
 * Dagger factory that produces FeatureTogglesProvider from the same FeatureToggles input that
 * StorageFactory takes. Every get builds a new object around whatever the injected provider
 * returns, and newInstance does the same for a ready value.
 */
package providers;

import featuretoggle.FeatureToggles;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProviderFactory implements Factory<FeatureTogglesProvider> {
   private final Provider<FeatureToggles> provider;

   private ProviderFactory(Provider<FeatureToggles> provider) {
      this.provider = provider;
   }

   public static ProviderFactory create(Provider<FeatureToggles> provider) {
      return new ProviderFactory(provider);
   }

   public static FeatureTogglesProvider newInstance(FeatureToggles featureToggles) {
      return new FeatureTogglesProvider(featureToggles);
   }

   @Override
   public FeatureTogglesProvider get() {
      return newInstance(this.provider.get());
   }
}
