/*
 * Supplies one shared AnalyticsFactory through a holder class the JVM initializes on first
 * getInstance() call, while get() builds a new Analytics on each call.
 */
package core.analytics.di;

import dagger.internal.Factory;

public final class AnalyticsFactory implements Factory<Analytics> {
   public static AnalyticsFactory getInstance() {
      return AnalyticsFactory.SingletonHolder.INSTANCE;
   }

   public static Analytics newInstance() {
      return new Analytics();
   }

   @Override
   public Analytics get() {
      return newInstance();
   }

   private static final class SingletonHolder {
      static final AnalyticsFactory INSTANCE = new AnalyticsFactory();
   }
}
