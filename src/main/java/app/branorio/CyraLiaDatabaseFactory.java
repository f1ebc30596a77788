package app.branorio;

import android.content.Context;

import tgf.core.last.addresses.data.db.CyraLiaDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Injection factory for the last-addresses database. Each get looks up the context again and
 * delegates to provide.
 */
public final class CyraLiaDatabaseFactory implements Factory<CyraLiaDatabase> {
    private final Provider<Context> contextProvider;

    private CyraLiaDatabaseFactory(Provider<Context> context) {
        this.contextProvider = context;
    }

    public static CyraLiaDatabaseFactory create(Provider<Context> context) {
        return new CyraLiaDatabaseFactory(context);
    }

    public static CyraLiaDatabase provide(Context context) {
        // Whether repeated calls share one database is decided by CyraLiaDatabaseHolder, not
        // here.
        return Preconditions.checkNotNullFromProvides(CyraLiaDatabaseHolder.getDatabase(context));
    }

    @Override
    public CyraLiaDatabase get() {
        return provide(contextProvider.get());
    }
}
