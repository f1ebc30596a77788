/*
 * Dagger factory that gives the last-addresses database: get() reads a Context from its provider
 * and passes it to provide, which takes the database from LastAddressesDatabaseHolder and throws
 * when that gives null.
 */
package app.branorio;

import android.content.Context;

import tgf.core.last.addresses.data.db.LastAddressesDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class LastAddressesDatabaseFactory implements Factory<LastAddressesDatabase> {
    private final Provider<Context> contextProvider;

    private LastAddressesDatabaseFactory(Provider<Context> context) {
        this.contextProvider = context;
    }

    /**
     * Instances come only from here; the provider is kept and asked again on every get().
     */
    public static LastAddressesDatabaseFactory create(Provider<Context> context) {
        return new LastAddressesDatabaseFactory(context);
    }

    public static LastAddressesDatabase provide(Context context) {
        return Preconditions.checkNotNullFromProvides(LastAddressesDatabaseHolder.getDatabase(context));
    }

    @Override
    public LastAddressesDatabase get() {
        return provide(contextProvider.get());
    }
}
