package app.di2;

import c00.d_2;
import c00.h_2;

import payments.util.CompletionAwaiter;

/**
 * Despite its name, it yields a CompletionAwaiter and needs no inputs beyond NetworkModule.
 */
public final class StorageFactory implements d_2<CompletionAwaiter> {

    private final NetworkModule networkModule;

    private StorageFactory(NetworkModule networkModule) {
        this.networkModule = networkModule;
    }

    public static StorageFactory create(NetworkModule networkModule) {
        return new StorageFactory(networkModule);
    }

    public static CompletionAwaiter provide(NetworkModule networkModule) {
        return h_2.e(networkModule.provideStorage());
    }

    @Override
    public CompletionAwaiter get() {
        return provide(networkModule);
    }
}
