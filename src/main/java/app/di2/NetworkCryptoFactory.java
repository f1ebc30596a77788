/*
 * Creates NetworkCrypto from a CryptoRepository, EncryptedPrefs and a Logger through
 * NetworkModule.provideNetworkCrypto. The repository comes from RequestRepositoryFactory over the
 * SimpleHttpClient, and the prefs come from ContextProviderFactory. The result feeds
 * NetworkClientFactory. get resolves the three providers on each call, and the static provide
 * rejects a null from the module.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.requests.CryptoRepository;

import logging.Logger;

import prefs.EncryptedPrefs;

import network.crypt.NetworkCrypto;

public final class NetworkCryptoFactory implements Factory<NetworkCrypto> {

    private final NetworkModule networkModule;
    private final Provider<CryptoRepository> cryptoRepository;
    private final Provider<EncryptedPrefs> encryptedPrefs;
    private final Provider<Logger> logger;

    private NetworkCryptoFactory(NetworkModule networkModule, Provider<CryptoRepository> cryptoRepositoryProvider, Provider<EncryptedPrefs> encryptedPrefsProvider, Provider<Logger> loggerProvider) {
        this.networkModule = networkModule;
        this.cryptoRepository = cryptoRepositoryProvider;
        this.encryptedPrefs = encryptedPrefsProvider;
        this.logger = loggerProvider;
    }

    public static NetworkCryptoFactory create(NetworkModule networkModule, Provider<CryptoRepository> cryptoRepositoryProvider, Provider<EncryptedPrefs> encryptedPrefsProvider, Provider<Logger> loggerProvider) {
        return new NetworkCryptoFactory(networkModule, cryptoRepositoryProvider, encryptedPrefsProvider, loggerProvider);
    }

    public static NetworkCrypto provide(NetworkModule networkModule, CryptoRepository cryptoRepository, EncryptedPrefs encryptedPrefs, Logger logger) {
        return Preconditions.checkNotNullFromProvides(networkModule.provideNetworkCrypto(cryptoRepository, encryptedPrefs, logger));
    }

    @Override
    public NetworkCrypto get() {
        // Resolution order matters if a provider has side effects: the repository is built first,
        // then the prefs, then the logger is fetched.
        return provide(networkModule, cryptoRepository.get(), encryptedPrefs.get(), logger.get());
    }
}
