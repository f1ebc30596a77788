/*
 * Builds an UpdateAnalytics from a TaggedLogger: create stores the logger provider, and each get()
 * fetches a logger and constructs a new UpdateAnalytics through newInstance.
 */
package app.cache3;

import app.log.TaggedLogger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CacheFactory implements Factory<UpdateAnalytics> {

   private final Provider<TaggedLogger> provider;

   private CacheFactory(Provider<TaggedLogger> provider) {
      this.provider = provider;
   }

   public static CacheFactory create(Provider<TaggedLogger> provider) {
      return new CacheFactory(provider);
   }

   public static UpdateAnalytics newInstance(TaggedLogger logger) {
      return new UpdateAnalytics(logger);
   }

   @Override
   public UpdateAnalytics get() {
      // The logger is fetched per call, never cached here.
      return newInstance(provider.get());
   }
}
