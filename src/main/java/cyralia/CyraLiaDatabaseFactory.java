/*
 * Dagger-style factory that wraps a LastAddressesDatabase into a new LastAddressDatabaseStore.
 * get() reads the database from the stored provider each time and passes it to the static provide
 * method, so each call returns a separate store around whatever database the provider supplies.
 */
package cyralia;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tgf.core.last.addresses.data.db.LastAddressesDatabase;

/**
 * Фабрика для {@link LastAddressDatabaseStore}.
 */
public final class LastAddressesDatabaseFactory implements Factory<LastAddressDatabaseStore> {

    private final Provider<LastAddressesDatabase> databaseProvider;

    private LastAddressesDatabaseFactory(Provider<LastAddressesDatabase> databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    public static LastAddressesDatabaseFactory create(Provider<LastAddressesDatabase> databaseProvider) {
        return new LastAddressesDatabaseFactory(databaseProvider);
    }

    public static LastAddressDatabaseStore provide(LastAddressesDatabase database) {
        return new LastAddressDatabaseStore(database);
    }

    @Override
    public LastAddressDatabaseStore get() {
        return provide(databaseProvider.get());
    }
}
