/*
 * Dagger Factory that makes a new TrueTimeClock on each get(), passing it the ErrorLogger read
 * from the stored provider. newInstance() does the construction.
 */
package app.core3;

import app.errorlogging.ErrorLogger;

public final class SessionStoreFactory implements dagger.internal.Factory<TrueTimeClock> {
  /**
   * Supplies the ErrorLogger, the clock's only constructor argument.
   */
  private final dagger.internal.Provider<ErrorLogger> clockProvider;

  private SessionStoreFactory(dagger.internal.Provider<ErrorLogger> clockProvider) {
    this.clockProvider = clockProvider;
  }

  @Override
  public TrueTimeClock get() {
    return newInstance(clockProvider.get());
  }

  public static SessionStoreFactory create(dagger.internal.Provider<ErrorLogger> clockProvider) {
    return new SessionStoreFactory(clockProvider);
  }

  public static TrueTimeClock newInstance(ErrorLogger clock) {
    return new TrueTimeClock(clock);
  }
}
