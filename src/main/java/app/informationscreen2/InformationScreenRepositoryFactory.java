package app.informationscreen2;

import c00.d_2;
import c00.i_2;

import app.settings.AppPreferences;

/**
 * Builds a ContentItemMapper from AppPreferences; every get() creates a new mapper and nothing is
 * cached here.
 */
public final class InformationScreenRepositoryFactory implements d_2<ContentItemMapper> {
  private final i_2<AppPreferences> provider;

  private InformationScreenRepositoryFactory(i_2<AppPreferences> appPreferencesProvider) {
    this.provider = appPreferencesProvider;
  }

  public static InformationScreenRepositoryFactory create(i_2<AppPreferences> appPreferencesProvider) {
    return new InformationScreenRepositoryFactory(appPreferencesProvider);
  }

  /**
   * Static, so a caller that already holds AppPreferences can build the mapper directly.
   */
  public static ContentItemMapper newInstance(AppPreferences appPreferences) {
    return new ContentItemMapper(appPreferences);
  }

  @Override
  public ContentItemMapper get() {
    return newInstance(this.provider.get());
  }
}
