/*
 * Shares one SingletonFactory through a holder class initialized on first use, yet get() returns a
 * new RelevantTipMapper every call, so the mapper itself is not a singleton.
 */
package core.location.di;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory<RelevantTipMapper> {
   public static SingletonFactory getInstance() {
      return SingletonFactory.SingletonHolder.INSTANCE;
   }

   public static RelevantTipMapper newInstance() {
      return new RelevantTipMapper();
   }

   @Override
   public RelevantTipMapper get() {
      return newInstance();
   }

   private static final class SingletonHolder {
      static final SingletonFactory INSTANCE = new SingletonFactory();
   }
}
