package allevex;

import app.factory.AlleVexRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Dagger factory for AlleVexInteractorImpl. It wraps the repository that the provider
 * returns on each call to get.
 */
public final class PricingFactory implements Factory<AlleVexInteractorImpl> {
   private final Provider<AlleVexRepository> provider;

   private PricingFactory(Provider<AlleVexRepository> provider) {
      this.provider = provider;
   }

   public static PricingFactory create(Provider<AlleVexRepository> provider) {
      return new PricingFactory(provider);
   }

   public static AlleVexInteractorImpl newInstance(AlleVexRepository repository) {
      return new AlleVexInteractorImpl(repository);
   }

   @Override
   public AlleVexInteractorImpl get() {
      return newInstance(this.provider.get());
   }
}
