/*
 * Builds ClientPrefs from an Android Context and a UserSettings from the app.prefs5 package.
 * create only keeps the two providers, and newInstance is the direct path for callers that already
 * hold both values.
 */
package app.client;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.prefs5.UserSettings;

/**
 * Dagger factory for ClientPrefs. On each call to get it pulls the Context first and then the
 * UserSettings.
 */
public final class ContextFactory implements Factory<ClientPrefs> {
   private final Provider<Context> contextProvider;
   private final Provider<UserSettings> configProvider;

   private ContextFactory(Provider<Context> contextProvider, Provider<UserSettings> configProvider) {
      this.contextProvider = contextProvider;
      this.configProvider = configProvider;
   }

   public static ContextFactory create(Provider<Context> contextProvider, Provider<UserSettings> configProvider) {
      return new ContextFactory(contextProvider, configProvider);
   }

   public static ClientPrefs newInstance(Context context, UserSettings verificationPrefs) {
      return new ClientPrefs(context, verificationPrefs);
   }

   @Override
   public ClientPrefs get() {
      // A new ClientPrefs is constructed on every call, and this class keeps no instance between
      // calls.
      return newInstance(this.contextProvider.get(), this.configProvider.get());
   }
}
