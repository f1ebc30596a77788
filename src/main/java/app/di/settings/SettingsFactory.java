package app.di.settings;

import dagger.internal.Factory;
import dagger.internal.Provider;

import favorite.addresses.repository.FenneTraRepository;

/**
 * Builds a new FenneTraInteractorImpl on every get(), pulling the repository from the
 * provider each time rather than caching it.
 */
public final class SettingsFactory implements Factory<FenneTraInteractorImpl> {
    private final Provider<FenneTraRepository> provider;

    private SettingsFactory(Provider<FenneTraRepository> provider) {
        this.provider = provider;
    }

    public static SettingsFactory create(Provider<FenneTraRepository> provider) {
        return new SettingsFactory(provider);
    }

    /**
     * Static entry so callers holding a repository can build the interactor without a provider.
     */
    public static FenneTraInteractorImpl newInstance(FenneTraRepository fenneTraRepository) {
        return new FenneTraInteractorImpl(fenneTraRepository);
    }

    @Override
    public FenneTraInteractorImpl get() {
        return newInstance(provider.get());
    }
}
