/*
 * Produces a FavoriteAddressesInteractorImpl around a FavoriteAddressesRepository. create stores
 * the repository provider, and each get call reads one repository from it and passes it to
 * newInstance, which builds a new interactor every time.
 */
package app.di.settings;

import dagger.internal.Factory;
import dagger.internal.Provider;

import favorite.addresses.repository.FavoriteAddressesRepository;

public final class SettingsFactory implements Factory<FavoriteAddressesInteractorImpl> {
    private final Provider<FavoriteAddressesRepository> provider;

    private SettingsFactory(Provider<FavoriteAddressesRepository> provider) {
        this.provider = provider;
    }

    public static SettingsFactory create(Provider<FavoriteAddressesRepository> provider) {
        return new SettingsFactory(provider);
    }

    /**
     * Callers that already hold a repository can use this without a provider.
     */
    public static FavoriteAddressesInteractorImpl newInstance(FavoriteAddressesRepository favoriteAddressesRepository) {
        return new FavoriteAddressesInteractorImpl(favoriteAddressesRepository);
    }

    @Override
    public FavoriteAddressesInteractorImpl get() {
        return newInstance(provider.get());
    }
}
