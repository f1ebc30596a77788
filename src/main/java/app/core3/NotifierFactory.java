/*
 * Dagger Factory that builds a new ContextErrorLogger on each get() from a Context and an
 * ErrorLogger. create() stores both providers, and newInstance() calls the constructor with the
 * context first.
 */
package app.core3;

import android.content.Context;

import app.errorlogging.ErrorLogger;

public final class NotifierFactory implements dagger.internal.Factory<ContextErrorLogger> {
  private final dagger.internal.Provider<Context> contextProvider;

  /**
   * Supplies the ErrorLogger that the new ContextErrorLogger receives as its second argument.
   */
  private final dagger.internal.Provider<ErrorLogger> clockProvider;

  private NotifierFactory(dagger.internal.Provider<Context> contextProvider,
                          dagger.internal.Provider<ErrorLogger> clockProvider) {
    this.contextProvider = contextProvider;
    this.clockProvider = clockProvider;
  }

  /**
   * Both providers are read on every call.
   */
  @Override
  public ContextErrorLogger get() {
    return newInstance(contextProvider.get(), clockProvider.get());
  }

  public static NotifierFactory create(dagger.internal.Provider<Context> contextProvider,
      dagger.internal.Provider<ErrorLogger> clockProvider) {
    return new NotifierFactory(contextProvider, clockProvider);
  }

  public static ContextErrorLogger newInstance(Context context, ErrorLogger clock) {
    return new ContextErrorLogger(context, clock);
  }
}
