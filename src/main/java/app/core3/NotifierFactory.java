package app.core3;

import android.content.Context;

import app.errorlogging.ErrorLogger;

/**
 * Builds a ContextErrorLogger from a Context and an ErrorLogger, resolving both on every get().
 */
public final class NotifierFactory implements uz.Factory<ContextErrorLogger> {
  private final uz.Provider<Context> contextProvider;

  private final uz.Provider<ErrorLogger> clockProvider;

  private NotifierFactory(uz.Provider<Context> contextProvider,
                          uz.Provider<ErrorLogger> clockProvider) {
    this.contextProvider = contextProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public ContextErrorLogger get() {
    return newInstance(contextProvider.get(), clockProvider.get());
  }

  /**
   * Stores the providers only; none is called here.
   */
  public static NotifierFactory create(uz.Provider<Context> contextProvider,
      uz.Provider<ErrorLogger> clockProvider) {
    return new NotifierFactory(contextProvider, clockProvider);
  }

  public static ContextErrorLogger newInstance(Context context, ErrorLogger clock) {
    return new ContextErrorLogger(context, clock);
  }
}
