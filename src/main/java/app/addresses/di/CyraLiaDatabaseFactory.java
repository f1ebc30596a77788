package app.addresses.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import tgf.core.last.addresses.data.db.CyraLiaDatabase;

/**
 * No database instance is kept here. Every get() goes back to CyraLiaDatabaseProvider.
 */
public final class CyraLiaDatabaseFactory implements Factory<CyraLiaDatabase> {
  private final Provider<Context> contextProvider;

  private CyraLiaDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static CyraLiaDatabaseFactory create(Provider<Context> contextProvider) {
    return new CyraLiaDatabaseFactory(contextProvider);
  }

  public static CyraLiaDatabase provideDatabase(Context context) {
    // Whether callers share one database depends on getDatabase, not on this factory.
    return Preconditions.checkNotNullFromProvides(CyraLiaDatabaseProvider.getDatabase(context));
  }

  @Override
  public CyraLiaDatabase get() {
    return provideDatabase(contextProvider.get());
  }
}
