/*
 * Dagger factory whose product is a SharedPrefsDesignToggleStore: each get takes a Context from
 * the provider and builds a new store, and newInstance does the same for a Context passed in
 * directly.
 */
package designsystem;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HandlerFactory implements Factory<SharedPrefsDesignToggleStore> {
   private final Provider<Context> contextProvider;

   private HandlerFactory(Provider<Context> contextProvider) {
      this.contextProvider = contextProvider;
   }

   public static HandlerFactory create(Provider<Context> contextProvider) {
      return new HandlerFactory(contextProvider);
   }

   public static SharedPrefsDesignToggleStore newInstance(Context context) {
      return new SharedPrefsDesignToggleStore(context);
   }

   @Override
   public SharedPrefsDesignToggleStore get() {
      return newInstance(this.contextProvider.get());
   }
}
