package app.addresses.di;

import android.content.Context;

import c00.d_2;
import c00.h_2;
import c00.i_2;

import tgf.core.last.addresses.data.db.CyraLiaDatabase;

/**
 * No database instance is kept here. Every get() goes back to CyraLiaDatabaseProvider.
 */
public final class CyraLiaDatabaseFactory implements d_2<CyraLiaDatabase> {
  private final i_2<Context> contextProvider;

  private CyraLiaDatabaseFactory(i_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static CyraLiaDatabaseFactory create(i_2<Context> contextProvider) {
    return new CyraLiaDatabaseFactory(contextProvider);
  }

  public static CyraLiaDatabase provideDatabase(Context context) {
    // Whether callers share one database depends on getDatabase, not on this factory.
    return h_2.e(CyraLiaDatabaseProvider.getDatabase(context));
  }

  @Override
  public CyraLiaDatabase get() {
    return provideDatabase(contextProvider.get());
  }
}
