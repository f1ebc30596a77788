package app.chat;

import c00.d_2;
import c00.i_2;

import logging.Logger;

/**
 * Wraps the Logger from sourceProvider in a new LoggerHolder on every get(); no holder is reused.
 */
public final class ChatFactory implements d_2<LoggerHolder> {
  private final i_2<Logger> sourceProvider;

  private ChatFactory(i_2<Logger> loggerProvider) {
    this.sourceProvider = loggerProvider;
  }

  public static ChatFactory create(i_2<Logger> loggerProvider) {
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
