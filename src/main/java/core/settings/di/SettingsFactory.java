/*
 * Exposes one SettingsFactory through a holder class loaded on the first getInstance() call; every
 * get() constructs a fresh AddressEntity2 with no arguments.
 */
package core.settings.di;

import dagger.internal.Factory;

public final class SettingsFactory implements Factory<AddressEntity2> {
   public static SettingsFactory getInstance() {
      return SettingsFactory.SingletonHolder.INSTANCE;
   }

   public static AddressEntity2 newInstance() {
      return new AddressEntity2();
   }

   @Override
   public AddressEntity2 get() {
      return newInstance();
   }

   private static final class SingletonHolder {
      static final SettingsFactory INSTANCE = new SettingsFactory();
   }
}
