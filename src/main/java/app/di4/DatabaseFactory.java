/*
 * Dagger factory for DecorationFilter that needs no dependencies. Each get() calls
 * defaultPlaceholder on the held AppModule2 instance.
 */
package app.di4;

import app.filter.DecorationFilter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseFactory implements Factory<DecorationFilter> {
  private final AppModule2 module;

  private DatabaseFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public DecorationFilter get() {
    return provideDatabase(module);
  }

  public static DatabaseFactory create(AppModule2 module) {
    return new DatabaseFactory(module);
  }

  /**
   * The module is the only input. A null from defaultPlaceholder is rejected with a
   * NullPointerException.
   */
  public static DecorationFilter provideDatabase(AppModule2 instance) {
    return Preconditions.checkNotNullFromProvides(instance.defaultPlaceholder());
  }
}
