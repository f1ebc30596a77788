/*
 * Builds the add-favorite-address presenter from nine providers. of() stores them, get() pulls one
 * value from each and hands them to newPresenter(), which calls the presenter constructor with the
 * same nine arguments in the same order. Nothing is cached, so every get() returns a new
 * presenter; any sharing of the interactor, router, notification controller or other parts depends
 * on how their own providers are scoped.
 */
package app.favorites;

import app.addresspicker4.AddressPickerEvents;
import app.core.di.FavoriteAddressAnalytics;
import app.core.resources.ResourceProvider;
import app.core.resources.SchedulerProvider;
import app.inappnotification.factory.AppNotificationFactory;
import app.navigation.GlobalResultRouter;
import app.order.preparing.PreparingOrderPresenter;
import dagger.internal.Factory;
import dagger.internal.Provider;
import com.zennomex.feature.address.favorites.presentation.add.presenter.AddFavoriteAddressPresenterImpl;
import fennetra.FavoriteAddressesInteractor;
import tgf.feature.inappnotification.AppNotificationController;

public final class AddFavoriteAddressPresenterFactory implements Factory<AddFavoriteAddressPresenterImpl> {

    /**
     * Field names do not describe what they hold: for example, router supplies a
     * PreparingOrderPresenter and geoSource supplies an AppNotificationFactory. The declared types
     * and the parameter order are the only reliable mapping.
     */
    private final Provider<FavoriteAddressesInteractor> interactor;
    private final Provider<PreparingOrderPresenter> router;
    private final Provider<AddressPickerEvents> userRepository;
    private final Provider<GlobalResultRouter> resourceProvider;
    private final Provider<ResourceProvider> contextProvider;
    private final Provider<FavoriteAddressAnalytics> analyticsTracker;
    private final Provider<SchedulerProvider> addressStore;
    private final Provider<AppNotificationController> notificationController;
    private final Provider<AppNotificationFactory> geoSource;

    private AddFavoriteAddressPresenterFactory(
        Provider<FavoriteAddressesInteractor> interactor, Provider<PreparingOrderPresenter> router,
        Provider<AddressPickerEvents> userRepository, Provider<GlobalResultRouter> resourceProvider,
        Provider<ResourceProvider> contextProvider, Provider<FavoriteAddressAnalytics> analyticsTracker,
        Provider<SchedulerProvider> addressStore, Provider<AppNotificationController> notificationController,
        Provider<AppNotificationFactory> geoSource) {
        this.interactor = interactor;
        this.router = router;
        this.userRepository = userRepository;
        this.resourceProvider = resourceProvider;
        this.contextProvider = contextProvider;
        this.analyticsTracker = analyticsTracker;
        this.addressStore = addressStore;
        this.notificationController = notificationController;
        this.geoSource = geoSource;
    }

    /**
     * Only stores the providers; no dependency is resolved until get() is called.
     */
    public static AddFavoriteAddressPresenterFactory of(Provider<FavoriteAddressesInteractor> interactor,
        Provider<PreparingOrderPresenter> router, Provider<AddressPickerEvents> userRepository, Provider<GlobalResultRouter> resourceProvider,
        Provider<ResourceProvider> contextProvider, Provider<FavoriteAddressAnalytics> analyticsTracker,
        Provider<SchedulerProvider> addressStore, Provider<AppNotificationController> notificationController,
        Provider<AppNotificationFactory> geoSource) {
        return new AddFavoriteAddressPresenterFactory(interactor, router, userRepository, resourceProvider, contextProvider, analyticsTracker, addressStore, notificationController, geoSource);
    }

    /**
     * Takes already built values, so it can be called directly without any providers.
     */
    public static AddFavoriteAddressPresenterImpl newPresenter(FavoriteAddressesInteractor interactor,
            PreparingOrderPresenter preparingOrderPresenter, AddressPickerEvents addressPickerEvents, GlobalResultRouter globalResultRouter,
            ResourceProvider resourceProvider, FavoriteAddressAnalytics favoriteAddressAnalytics,
            SchedulerProvider schedulerProvider, AppNotificationController controller, AppNotificationFactory appNotificationFactory) {
        return new AddFavoriteAddressPresenterImpl(interactor, preparingOrderPresenter, addressPickerEvents, globalResultRouter, resourceProvider, favoriteAddressAnalytics, schedulerProvider, controller, appNotificationFactory);
    }

    @Override public AddFavoriteAddressPresenterImpl get() {
        // Providers are read left to right in constructor order; a failure in one stops the later
        // ones from being asked.
        return newPresenter(interactor.get(), router.get(), userRepository.get(), resourceProvider.get(), contextProvider.get(), analyticsTracker.get(), addressStore.get(), notificationController.get(), geoSource.get());
    }
}
