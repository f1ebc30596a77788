/*
 * Dagger factory that builds an OrderPriceCache by passing a Context from its provider to
 * UpdateServiceModule.instance.provideOrderPriceCache; create() only stores the provider, and
 * get() resolves it afresh on each call.
 */
package app.di3;

import android.content.Context;

import app.order.cache.OrderPriceCache;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NavigatorFactory implements Factory<OrderPriceCache> {
  private final Provider<Context> contextProvider;

  private NavigatorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static NavigatorFactory create(Provider<Context> contextProvider) {
    return new NavigatorFactory(contextProvider);
  }

  public static OrderPriceCache newInstance(Context context) {
    // checkNotNullFromProvides throws NullPointerException when the module method returns null, so
    // callers never receive a null cache.
    return Preconditions.checkNotNullFromProvides(UpdateServiceModule.instance.provideOrderPriceCache(context));
  }

  @Override
  public OrderPriceCache get() {
    return newInstance(contextProvider.get());
  }
}
