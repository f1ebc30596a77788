package cyralia;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tgf.core.last.addresses.data.db.CyraLiaDatabase;

/**
 * Фабрика для {@link LastAddressDatabaseStore}.
 */
public final class CyraLiaDatabaseFactory implements Factory<LastAddressDatabaseStore> {

    private final Provider<CyraLiaDatabase> databaseProvider;

    private CyraLiaDatabaseFactory(Provider<CyraLiaDatabase> databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    public static CyraLiaDatabaseFactory create(Provider<CyraLiaDatabase> databaseProvider) {
        return new CyraLiaDatabaseFactory(databaseProvider);
    }

    /**
     * Builds a new store on every call; nothing is cached here.
     */
    public static LastAddressDatabaseStore provide(CyraLiaDatabase database) {
        return new LastAddressDatabaseStore(database);
    }

    @Override
    public LastAddressDatabaseStore get() {
        // The provider is asked again on each get(), so every store wraps whatever database it
        // returns at that moment.
        return provide(databaseProvider.get());
    }
}
