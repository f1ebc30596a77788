package app.chat.list;

import c00.d_2;
import c00.i_2;

import app.core.resources.ResourceProvider;
import app.service.di.DateRangeFormatter;

/**
 * Builds a new MessageMapper per get(); accountProvider supplies the ResourceProvider and
 * settingsProvider the DateRangeFormatter.
 */
public final class ScreenFactory implements d_2<MessageMapper> {
  private final i_2<ResourceProvider> accountProvider;
  private final i_2<DateRangeFormatter> settingsProvider;

  private ScreenFactory(i_2<ResourceProvider> resourceProviderProvider, i_2<DateRangeFormatter> dateRangeFormatterProvider) {
    this.accountProvider = resourceProviderProvider;
    this.settingsProvider = dateRangeFormatterProvider;
  }

  public static ScreenFactory create(i_2<ResourceProvider> resourceProviderProvider, i_2<DateRangeFormatter> dateRangeFormatterProvider) {
    return new ScreenFactory(resourceProviderProvider, dateRangeFormatterProvider);
  }

  public static MessageMapper newInstance(ResourceProvider resourceProvider, DateRangeFormatter dateRangeFormatter) {
    return new MessageMapper(resourceProvider, dateRangeFormatter);
  }

  @Override
  public MessageMapper get() {
    // Both providers are resolved on every call, and no mapper is reused.
    return newInstance(this.accountProvider.get(), this.settingsProvider.get());
  }
}
