/*
 * Builds a FavoriteAddressAnalytics from a TaggedLogger: create stores the logger provider, and
 * each get() fetches a logger and constructs a new instance through newInstance.
 */
package app.session2;

import app.log.TaggedLogger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SessionFactory implements Factory<FavoriteAddressAnalytics> {

   private final Provider<TaggedLogger> provider;

   private SessionFactory(Provider<TaggedLogger> provider) {
      this.provider = provider;
   }

   public static SessionFactory create(Provider<TaggedLogger> provider) {
      return new SessionFactory(provider);
   }

   public static FavoriteAddressAnalytics newInstance(TaggedLogger logger) {
      return new FavoriteAddressAnalytics(logger);
   }

   @Override
   public FavoriteAddressAnalytics get() {
      // The logger is requested on each call rather than held.
      return newInstance(provider.get());
   }
}
