/*
 * Wraps a TaggedLogger provider and builds a new LoggerHolder on each get(), resolving the logger
 * at that moment rather than when create() stores the provider.
 */
package feature.profile.di;

import app.log.TaggedLogger;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FactoryProvider implements Factory<LoggerHolder> {
   private final Provider<TaggedLogger> loggerProvider;

   private FactoryProvider(Provider<TaggedLogger> loggerProvider) {
      this.loggerProvider = loggerProvider;
   }

   public static FactoryProvider create(Provider<TaggedLogger> loggerProvider) {
      return new FactoryProvider(loggerProvider);
   }

   public static LoggerHolder newInstance(TaggedLogger logger) {
      return new LoggerHolder(logger);
   }

   @Override
   public LoggerHolder get() {
      return newInstance(this.loggerProvider.get());
   }
}
