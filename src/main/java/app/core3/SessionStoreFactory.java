package app.core3;

import app.errorlogging.ErrorLogger;

/**
 * Builds a TrueTimeClock from an ErrorLogger; every get() makes a new clock.
 */
public final class SessionStoreFactory implements uz.Factory<TrueTimeClock> {
  private final uz.Provider<ErrorLogger> clockProvider;

  private SessionStoreFactory(uz.Provider<ErrorLogger> clockProvider) {
    this.clockProvider = clockProvider;
  }

  @Override
  public TrueTimeClock get() {
    return newInstance(clockProvider.get());
  }

  /**
   * Stores the provider only; it is not called here.
   */
  public static SessionStoreFactory create(uz.Provider<ErrorLogger> clockProvider) {
    return new SessionStoreFactory(clockProvider);
  }

  public static TrueTimeClock newInstance(ErrorLogger clock) {
    return new TrueTimeClock(clock);
  }
}
