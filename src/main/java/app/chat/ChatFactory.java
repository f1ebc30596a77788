/*
 * Dagger factory that builds a LoggerHolder from a Logger supplier; each get() asks the supplier
 * for a Logger and wraps it in a new LoggerHolder, so every call yields a fresh holder.
 */
package app.chat;

import dagger.internal.Factory;
import dagger.internal.Provider;

import logging.Logger;

public final class ChatFactory implements Factory<LoggerHolder> {
  private final Provider<Logger> sourceProvider;

  private ChatFactory(Provider<Logger> loggerProvider) {
    this.sourceProvider = loggerProvider;
  }

  public static ChatFactory create(Provider<Logger> loggerProvider) {
    return new ChatFactory(loggerProvider);
  }

  public static LoggerHolder newInstance(Logger logger) {
    return new LoggerHolder(logger);
  }

  @Override
  public LoggerHolder get() {
    return newInstance(this.sourceProvider.get());
  }
}
