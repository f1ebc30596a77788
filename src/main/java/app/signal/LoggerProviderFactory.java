/*
 * Dagger-style provider method that returns the Logger from ProviderFactory.create for a Context,
 * throwing NullPointerException if it is null.
 */
package app.signal;

import android.content.Context;

import core.Logger;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoggerProviderFactory implements Factory<Logger> {
  public static Logger provideLogger(Context appContext) {
    return Preconditions.checkNotNull(ProviderFactory.create(appContext), "Cannot return null from a non-@Nullable @Provides method");
  }
}
