/*
 * Dagger factory that builds a new SettingsHolder from a TaggedLogger and AppPreferences each time
 * get is called.
 */
package app.settings;

import app.log.TaggedLogger;
import app.settings.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PaymentFactory implements Factory<SettingsHolder> {
  private final Provider<TaggedLogger> source;

  private final Provider<AppPreferences> fee;

  private PaymentFactory(Provider<TaggedLogger> source, Provider<AppPreferences> fee) {
    this.source = source;
    this.fee = fee;
  }

  @Override
  public SettingsHolder get() {
    // The logger provider is read first, then the preferences provider, and the values reach
    // SettingsHolder in that order.
    return newInstance(source.get(), fee.get());
  }

  public static PaymentFactory create(Provider<TaggedLogger> source,
      Provider<AppPreferences> fee) {
    return new PaymentFactory(source, fee);
  }

  public static SettingsHolder newInstance(TaggedLogger source, AppPreferences fee) {
    return new SettingsHolder(source, fee);
  }
}
