/*
 * Supplies a CompletionAwaiter from NetworkModule.provideStorage with no further inputs. get
 * simply calls the static provide, which throws instead of passing on a null result.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import payments.util.CompletionAwaiter;

public final class StorageFactory implements Factory<CompletionAwaiter> {

    private final NetworkModule networkModule;

    private StorageFactory(NetworkModule networkModule) {
        this.networkModule = networkModule;
    }

    public static StorageFactory create(NetworkModule networkModule) {
        return new StorageFactory(networkModule);
    }

    public static CompletionAwaiter provide(NetworkModule networkModule) {
        // The module method is named for storage but its result is used as a CompletionAwaiter.
        return Preconditions.checkNotNullFromProvides(networkModule.provideStorage());
    }

    @Override
    public CompletionAwaiter get() {
        return provide(networkModule);
    }
}
