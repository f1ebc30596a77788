/*
 * Dagger-style factory for UniversalFavoriteAddressesPresenterImpl with eight dependencies. It
 * stores one unresolved Provider per constructor argument. get() resolves them all and forwards
 * them to the static provide method, which constructs a new presenter on every call. Whether
 * dependencies are shared between presenters is decided by the supplied providers, not by this
 * factory.
 */
package fennetra;

import app.core.di.FavoriteAddressAnalytics;
import app.core.resources.AppUtils;
import app.core.resources.ResourceProvider;
import app.addresspicker4.AddressPickerEvents;
import app.navigation.GlobalResultRouter;
import app.order.preparing.PreparingOrderPresenter;
import app.shortcut.ShortcutPublisher;

import dagger.internal.Factory;
import dagger.internal.Provider;

import com.zennomex.feature.address.favorites.presentation.universal.presenter.UniversalFavoriteAddressesPresenterImpl;

import favorites.FavoriteAddressesInteractor;

public final class UniversalFavoriteAddressesPresenterFactory implements Factory<UniversalFavoriteAddressesPresenterImpl> {
    /**
     * Held unresolved, so building the factory creates none of the dependencies.
     */
    private final Provider<FavoriteAddressesInteractor> interactorProvider;

    private final Provider<AddressPickerEvents> addressesProvider;

    private final Provider<PreparingOrderPresenter> profileProvider;

    private final Provider<AppUtils> routerProvider;

    private final Provider<ResourceProvider> resourceUtilsProvider;

    private final Provider<GlobalResultRouter> analyticsProvider;

    private final Provider<FavoriteAddressAnalytics> mapperProvider;

    private final Provider<ShortcutPublisher> trackerProvider;

    /**
     * Reachable only through create; each field is assigned from the parameter in the same
     * position.
     */
    private UniversalFavoriteAddressesPresenterFactory(Provider<FavoriteAddressesInteractor> interactorProvider, Provider<AddressPickerEvents> addressesProvider, Provider<PreparingOrderPresenter> profileProvider, Provider<AppUtils> routerProvider, Provider<ResourceProvider> resourceUtilsProvider, Provider<GlobalResultRouter> analyticsProvider, Provider<FavoriteAddressAnalytics> mapperProvider, Provider<ShortcutPublisher> trackerProvider) {
        this.interactorProvider = interactorProvider;
        this.addressesProvider = addressesProvider;
        this.profileProvider = profileProvider;
        this.routerProvider = routerProvider;
        this.resourceUtilsProvider = resourceUtilsProvider;
        this.analyticsProvider = analyticsProvider;
        this.mapperProvider = mapperProvider;
        this.trackerProvider = trackerProvider;
    }

    /**
     * No null checks are made here; a null provider fails only when get() dereferences it.
     */
    public static UniversalFavoriteAddressesPresenterFactory create(Provider<FavoriteAddressesInteractor> interactorProvider, Provider<AddressPickerEvents> addressesProvider, Provider<PreparingOrderPresenter> profileProvider, Provider<AppUtils> routerProvider, Provider<ResourceProvider> resourceUtilsProvider, Provider<GlobalResultRouter> analyticsProvider, Provider<FavoriteAddressAnalytics> mapperProvider, Provider<ShortcutPublisher> trackerProvider) {
        return new UniversalFavoriteAddressesPresenterFactory(interactorProvider, addressesProvider, profileProvider, routerProvider, resourceUtilsProvider, analyticsProvider, mapperProvider, trackerProvider);
    }

    /**
     * Arguments go to the constructor by position, so this parameter order must match the
     * UniversalFavoriteAddressesPresenterImpl constructor exactly; it can also be called directly
     * with already resolved values.
     */
    public static UniversalFavoriteAddressesPresenterImpl provide(FavoriteAddressesInteractor interactor, AddressPickerEvents addresses, PreparingOrderPresenter profile, AppUtils router, ResourceProvider resourceUtils, GlobalResultRouter analytics, FavoriteAddressAnalytics mapper, ShortcutPublisher tracker) {
        return new UniversalFavoriteAddressesPresenterImpl(interactor, addresses, profile, router, resourceUtils, analytics, mapper, tracker);
    }

    @Override
    public UniversalFavoriteAddressesPresenterImpl get() {
        // Resolves the providers from left to right; an exception from any one of them stops
        // construction before later providers are asked.
        return provide(interactorProvider.get(), addressesProvider.get(), profileProvider.get(), routerProvider.get(), resourceUtilsProvider.get(), analyticsProvider.get(), mapperProvider.get(), trackerProvider.get());
    }
}
