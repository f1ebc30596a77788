/*
 * Supplies EncryptedPrefs by passing an Android Context to NetworkModule.providePrefs. get reads
 * the Context from its provider each time and delegates to the static provide, which turns a null
 * result from the module into an exception.
 */
package app.di2;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import prefs.EncryptedPrefs;

public final class ContextProviderFactory implements Factory<EncryptedPrefs> {

    private final NetworkModule networkModule;
    private final Provider<Context> context;

    private ContextProviderFactory(NetworkModule networkModule, Provider<Context> contextProvider) {
        this.networkModule = networkModule;
        this.context = contextProvider;
    }

    public static ContextProviderFactory create(NetworkModule networkModule, Provider<Context> contextProvider) {
        return new ContextProviderFactory(networkModule, contextProvider);
    }

    public static EncryptedPrefs provide(NetworkModule networkModule, Context context) {
        // Whatever the module returns for this context becomes the graph's EncryptedPrefs, and
        // NetworkCryptoFactory consumes it.
        return Preconditions.checkNotNullFromProvides(networkModule.providePrefs(context));
    }

    @Override
    public EncryptedPrefs get() {
        return provide(networkModule, context.get());
    }
}
