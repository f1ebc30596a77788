/*
 * Dagger factory producing ContentItemMapper from AppPreferences. Each get() reads one preferences
 * object from the stored supplier and constructs a new mapper with it. newInstance lets a caller
 * build a mapper directly from a value it already holds.
 */
package app.informationscreen2;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.settings.AppPreferences;

public final class InformationScreenRepositoryFactory implements Factory<ContentItemMapper> {
  private final Provider<AppPreferences> provider;

  private InformationScreenRepositoryFactory(Provider<AppPreferences> appPreferencesProvider) {
    this.provider = appPreferencesProvider;
  }

  public static InformationScreenRepositoryFactory create(Provider<AppPreferences> appPreferencesProvider) {
    return new InformationScreenRepositoryFactory(appPreferencesProvider);
  }

  public static ContentItemMapper newInstance(AppPreferences appPreferences) {
    return new ContentItemMapper(appPreferences);
  }

  @Override
  public ContentItemMapper get() {
    return newInstance(this.provider.get());
  }
}
