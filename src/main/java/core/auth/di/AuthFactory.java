/*
 * Shares one AuthFactory via a holder class initialized on first use; each get() or newInstance()
 * call still constructs a separate Auth.
 */
package core.auth.di;

import dagger.internal.Factory;

public final class AuthFactory implements Factory<Auth> {
   public static AuthFactory getInstance() {
      return AuthFactory.SingletonHolder.INSTANCE;
   }

   public static Auth newInstance() {
      return new Auth();
   }

   @Override
   public Auth get() {
      return newInstance();
   }

   private static final class SingletonHolder {
      static final AuthFactory INSTANCE = new AuthFactory();
   }
}
