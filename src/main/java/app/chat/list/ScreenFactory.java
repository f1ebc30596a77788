/*
 * Dagger factory for MessageMapper. create captures a ResourceProvider supplier and a
 * DateRangeFormatter supplier. Each get() pulls one value from each, in that order, and passes
 * them to newInstance, which constructs a new mapper.
 */
package app.chat.list;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.core.resources.ResourceProvider;
import app.service.di.DateRangeFormatter;

public final class ScreenFactory implements Factory<MessageMapper> {
  /**
   * Supplies the ResourceProvider, the mapper's first constructor argument.
   */
  private final Provider<ResourceProvider> accountProvider;
  /**
   * Supplies the DateRangeFormatter, the mapper's second argument.
   */
  private final Provider<DateRangeFormatter> settingsProvider;

  private ScreenFactory(Provider<ResourceProvider> resourceProviderProvider, Provider<DateRangeFormatter> dateRangeFormatterProvider) {
    this.accountProvider = resourceProviderProvider;
    this.settingsProvider = dateRangeFormatterProvider;
  }

  public static ScreenFactory create(Provider<ResourceProvider> resourceProviderProvider, Provider<DateRangeFormatter> dateRangeFormatterProvider) {
    return new ScreenFactory(resourceProviderProvider, dateRangeFormatterProvider);
  }

  public static MessageMapper newInstance(ResourceProvider resourceProvider, DateRangeFormatter dateRangeFormatter) {
    return new MessageMapper(resourceProvider, dateRangeFormatter);
  }

  @Override
  public MessageMapper get() {
    return newInstance(this.accountProvider.get(), this.settingsProvider.get());
  }
}
