/*
 * Dagger factory that produces FavoriteOrdersInteractorImpl objects: each get asks the single
 * provider for a FavoriteOrdersRepository and builds a new interactor around it, while newInstance
 * does the same from a repository already in hand.
 */
package allevex;

import app.factory.FavoriteOrdersRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PricingFactory implements Factory<FavoriteOrdersInteractorImpl> {
   private final Provider<FavoriteOrdersRepository> provider;

   private PricingFactory(Provider<FavoriteOrdersRepository> provider) {
      this.provider = provider;
   }

   public static PricingFactory create(Provider<FavoriteOrdersRepository> provider) {
      return new PricingFactory(provider);
   }

   public static FavoriteOrdersInteractorImpl newInstance(FavoriteOrdersRepository repository) {
      return new FavoriteOrdersInteractorImpl(repository);
   }

   @Override
   public FavoriteOrdersInteractorImpl get() {
      return newInstance(this.provider.get());
   }
}
