/*
 * Builds a new TransactionItemMapper on each get() from a ResourceProvider, a TimeZoneResolver and
 * a CurrencyResolver. create only stores the three providers, which are resolved on every get()
 * and passed to the mapper constructor through newInstance.
 */
package app.network;

import citytime.TimeZoneResolver;
import app.core3.ResourceProvider;
import app.city.settings.CurrencyResolver;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NetworkFactory implements Factory<TransactionItemMapper> {

   private final Provider<ResourceProvider> cacheProvider;

   private final Provider<TimeZoneResolver> sessionProvider;

   private final Provider<CurrencyResolver> configProvider;

   private NetworkFactory(Provider<ResourceProvider> cacheProvider,
         Provider<TimeZoneResolver> sessionProvider,
         Provider<CurrencyResolver> configProvider) {
      this.cacheProvider = cacheProvider;
      this.sessionProvider = sessionProvider;
      this.configProvider = configProvider;
   }

   public static NetworkFactory create(Provider<ResourceProvider> cacheProvider,
         Provider<TimeZoneResolver> sessionProvider,
         Provider<CurrencyResolver> configProvider) {
      return new NetworkFactory(cacheProvider, sessionProvider, configProvider);
   }

   public static TransactionItemMapper newInstance(ResourceProvider cache,
         TimeZoneResolver session, CurrencyResolver config) {
      // Constructor arguments follow the order received; the three distinct types make a swapped
      // argument a compile error.
      return new TransactionItemMapper(cache, session, config);
   }

   @Override
   public TransactionItemMapper get() {
      // No caching: each call fetches all three dependencies and constructs a new mapper.
      return newInstance(cacheProvider.get(),sessionProvider.get(),configProvider.get());
   }
}
