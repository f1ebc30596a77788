/*
 * Follows the same pattern as ContextBoundFactory in this package but produces OrderTipsCache: get
 * resolves the Context provider and constructs a fresh cache on each call, with newInstance as the
 * direct constructor path.
 */
package app.order.cache;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContextBoundFactory2 implements Factory<OrderTipsCache> {
   private final Provider<Context> contextProvider;

   private ContextBoundFactory2(Provider<Context> contextProvider) {
      this.contextProvider = contextProvider;
   }

   public static ContextBoundFactory2 create(Provider<Context> contextProvider) {
      return new ContextBoundFactory2(contextProvider);
   }

   public static OrderTipsCache newInstance(Context context) {
      return new OrderTipsCache(context);
   }

   @Override
   public OrderTipsCache get() {
      return newInstance(this.contextProvider.get());
   }
}
