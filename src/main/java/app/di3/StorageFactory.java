/*
 * Dagger factory for OrderRateCache: get() takes a Context from contextProvider and passes it to
 * UpdateServiceModule.instance.provideOrderRateCache, turning a null result into
 * NullPointerException.
 */
package app.di3;

import android.content.Context;

import app.order.cache.OrderRateCache;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class StorageFactory implements Factory<OrderRateCache> {
  private final Provider<Context> contextProvider;

  private StorageFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static StorageFactory create(Provider<Context> contextProvider) {
    return new StorageFactory(contextProvider);
  }

  public static OrderRateCache newInstance(Context context) {
    return Preconditions.checkNotNullFromProvides(UpdateServiceModule.instance.provideOrderRateCache(context));
  }

  @Override
  public OrderRateCache get() {
    // Nothing is cached here, so repeated get() calls invoke the module method again unless a
    // scoping wrapper sits around this factory.
    return newInstance(contextProvider.get());
  }
}
