package app.di2;

import android.content.Context;

import c00.d_2;
import c00.h_2;
import c00.i_2;

import prefs.EncryptedPrefs;

/**
 * Supplies the EncryptedPrefs that NetworkCrypto reads, built from a Context. Whether repeated
 * get() calls share one instance is decided inside NetworkModule.
 */
public final class ContextProviderFactory implements d_2<EncryptedPrefs> {

    private final NetworkModule networkModule;
    private final i_2<Context> context;

    private ContextProviderFactory(NetworkModule networkModule, i_2<Context> contextProvider) {
        this.networkModule = networkModule;
        this.context = contextProvider;
    }

    public static ContextProviderFactory create(NetworkModule networkModule, i_2<Context> contextProvider) {
        return new ContextProviderFactory(networkModule, contextProvider);
    }

    public static EncryptedPrefs provide(NetworkModule networkModule, Context context) {
        return h_2.e(networkModule.providePrefs(context));
    }

    @Override
    public EncryptedPrefs get() {
        return provide(networkModule, context.get());
    }
}
