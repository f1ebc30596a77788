/*
 * Dagger factory that wraps a TaggedLogger in a LoggerHolder. get() pulls the logger from the
 * injected provider and hands it to provideInstance, which builds a new holder on every call.
 */
package app.logging;

import app.log.TaggedLogger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ClientFactory implements Factory<LoggerHolder> {
  private final Provider<TaggedLogger> sourceProvider;

  private ClientFactory(Provider<TaggedLogger> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public LoggerHolder get() {
    return provideInstance(sourceProvider.get());
  }

  public static ClientFactory create(Provider<TaggedLogger> sourceProvider) {
    return new ClientFactory(sourceProvider);
  }

  public static LoggerHolder provideInstance(TaggedLogger source) {
    return new LoggerHolder(source);
  }
}
