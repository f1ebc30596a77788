/*
 * Dagger factory for the last-addresses database: each get() takes a Context from the stored
 * provider and hands it to provideDatabase, which returns the database of
 * LastAddressesDatabaseProvider and throws if that is null.
 */
package app.addresses.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import tgf.core.last.addresses.data.db.LastAddressesDatabase;

public final class LastAddressesDatabaseFactory implements Factory<LastAddressesDatabase> {
  private final Provider<Context> contextProvider;

  private LastAddressesDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * The only way to build one; the Context is read from the provider at each get(), not here.
   */
  public static LastAddressesDatabaseFactory create(Provider<Context> contextProvider) {
    return new LastAddressesDatabaseFactory(contextProvider);
  }

  public static LastAddressesDatabase provideDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(LastAddressesDatabaseProvider.getDatabase(context));
  }

  @Override
  public LastAddressesDatabase get() {
    return provideDatabase(contextProvider.get());
  }
}
