/*
 * Dagger factory that builds a LoggerConfig by calling its constructor with a TaggedLogger taken
 * from the delegate provider, so each get() yields a fresh LoggerConfig.
 */
package app.provider;

import app.log.TaggedLogger;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ConfigFactory implements Factory<LoggerConfig> {
  private final Provider<TaggedLogger> delegate;

  private ConfigFactory(Provider<TaggedLogger> delegate) {
    this.delegate = delegate;
  }

  public static ConfigFactory create(Provider<TaggedLogger> delegate) {
    return new ConfigFactory(delegate);
  }

  /**
   * No null check here, unlike the module-backed factories, because a constructor cannot return
   * null.
   */
  public static LoggerConfig newInstance(TaggedLogger logger) {
    return new LoggerConfig(logger);
  }

  @Override
  public LoggerConfig get() {
    return newInstance(delegate.get());
  }
}
