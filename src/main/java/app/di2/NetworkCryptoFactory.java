package app.di2;

import c00.d_2;
import c00.h_2;
import c00.i_2;

import app.requests.CryptoRepository;

import logging.Logger;

import prefs.EncryptedPrefs;

import crypto.NetworkCrypto;

/**
 * NetworkCrypto needs CryptoRepository, EncryptedPrefs and Logger, and HttpClient is built on top
 * of it. None of these three may come to depend on HttpClient or NetworkCrypto, or the graph
 * becomes circular.
 */
public final class NetworkCryptoFactory implements d_2<NetworkCrypto> {

    private final NetworkModule networkModule;
    private final i_2<CryptoRepository> cryptoRepository;
    private final i_2<EncryptedPrefs> encryptedPrefs;
    private final i_2<Logger> logger;

    private NetworkCryptoFactory(NetworkModule networkModule, i_2<CryptoRepository> cryptoRepositoryProvider, i_2<EncryptedPrefs> encryptedPrefsProvider, i_2<Logger> loggerProvider) {
        this.networkModule = networkModule;
        this.cryptoRepository = cryptoRepositoryProvider;
        this.encryptedPrefs = encryptedPrefsProvider;
        this.logger = loggerProvider;
    }

    public static NetworkCryptoFactory create(NetworkModule networkModule, i_2<CryptoRepository> cryptoRepositoryProvider, i_2<EncryptedPrefs> encryptedPrefsProvider, i_2<Logger> loggerProvider) {
        return new NetworkCryptoFactory(networkModule, cryptoRepositoryProvider, encryptedPrefsProvider, loggerProvider);
    }

    public static NetworkCrypto provide(NetworkModule networkModule, CryptoRepository cryptoRepository, EncryptedPrefs encryptedPrefs, Logger logger) {
        return h_2.e(networkModule.provideNetworkCrypto(cryptoRepository, encryptedPrefs, logger));
    }

    @Override
    public NetworkCrypto get() {
        return provide(networkModule, cryptoRepository.get(), encryptedPrefs.get(), logger.get());
    }
}
