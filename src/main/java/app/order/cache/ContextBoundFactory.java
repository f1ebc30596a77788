/*
 * Dagger factory that turns the provided Android Context into a new ConsultationStorage on every
 * get. newInstance builds one straight from a Context, and create only captures the provider
 * without resolving it.
 */
package app.order.cache;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContextBoundFactory implements Factory<ConsultationStorage> {
   private final Provider<Context> contextProvider;

   private ContextBoundFactory(Provider<Context> contextProvider) {
      this.contextProvider = contextProvider;
   }

   public static ContextBoundFactory create(Provider<Context> contextProvider) {
      return new ContextBoundFactory(contextProvider);
   }

   public static ConsultationStorage newInstance(Context context) {
      return new ConsultationStorage(context);
   }

   @Override
   public ConsultationStorage get() {
      return newInstance(this.contextProvider.get());
   }
}
