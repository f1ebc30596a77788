/*
 * Supplies OrderAddressesPresenterImpl instances to the dagger graph. create stores nine
 * providers, get resolves each of them once per call in field order, and newInstance forwards the
 * resolved objects to the presenter constructor by position, keeping none of them. Provider types
 * are written fully qualified as dagger.internal.Provider, while Factory is imported.
 */
package app.order.di;

import app.addresspicker4.AddressPickerEvents;

import app.analytics.AppEventTracker;

import app.camera.CameraMoveEventSource;

import app.core.resources.ResourceProvider;

import app.core.resources.SchedulerProvider;

import app.favorites.FavoriteAddressesInteractor;

import app.main.MainScreenStateController;

import app.order.preparing.PreparingOrderPresenter;

import gallaren.SmartAddressInteractor;

import dagger.internal.Factory;

import com.zennomex.presentation.main.mainfragment.orderaddresses.presenter.OrderAddressesPresenterImpl;

public final class OrderAddressesPresenterFactory implements Factory<OrderAddressesPresenterImpl> {

    /**
     * Field names do not name their types. interactor holds MainScreenStateController, resources
     * holds FavoriteAddressesInteractor, permissions holds AddressPickerEvents, mapper holds
     * SmartAddressInteractor, navigator holds CameraMoveEventSource and logger holds
     * SchedulerProvider.
     */
    private final dagger.internal.Provider<MainScreenStateController> interactor;

    private final dagger.internal.Provider<PreparingOrderPresenter> analytics;

    private final dagger.internal.Provider<FavoriteAddressesInteractor> resources;

    private final dagger.internal.Provider<AddressPickerEvents> permissions;

    private final dagger.internal.Provider<SmartAddressInteractor> mapper;

    private final dagger.internal.Provider<ResourceProvider> session;

    private final dagger.internal.Provider<CameraMoveEventSource> navigator;

    private final dagger.internal.Provider<SchedulerProvider> logger;

    private final dagger.internal.Provider<AppEventTracker> tracker;

    /**
     * Private, so create is the only entry point. All nine providers are stored as given, and only
     * the tracker parameter carries a Provider suffix.
     */
    private OrderAddressesPresenterFactory(
            dagger.internal.Provider<MainScreenStateController> interactor,
            dagger.internal.Provider<PreparingOrderPresenter> analytics,
            dagger.internal.Provider<FavoriteAddressesInteractor> resources,
            dagger.internal.Provider<AddressPickerEvents> permissions,
            dagger.internal.Provider<SmartAddressInteractor> mapper,
            dagger.internal.Provider<ResourceProvider> session,
            dagger.internal.Provider<CameraMoveEventSource> navigator,
            dagger.internal.Provider<SchedulerProvider> logger,
            dagger.internal.Provider<AppEventTracker> trackerProvider) {
        this.interactor = interactor;
        this.analytics = analytics;
        this.resources = resources;
        this.permissions = permissions;
        this.mapper = mapper;
        this.session = session;
        this.navigator = navigator;
        this.logger = logger;
        tracker = trackerProvider;
    }

    /**
     * No argument is checked for null. A null provider fails only later, when get() calls it.
     */
    public static OrderAddressesPresenterFactory create(
            dagger.internal.Provider<MainScreenStateController> interactor,
            dagger.internal.Provider<PreparingOrderPresenter> analytics,
            dagger.internal.Provider<FavoriteAddressesInteractor> resources,
            dagger.internal.Provider<AddressPickerEvents> permissions,
            dagger.internal.Provider<SmartAddressInteractor> mapper,
            dagger.internal.Provider<ResourceProvider> session,
            dagger.internal.Provider<CameraMoveEventSource> navigator,
            dagger.internal.Provider<SchedulerProvider> logger,
            dagger.internal.Provider<AppEventTracker> tracker) {
        return new OrderAddressesPresenterFactory(
                interactor,
                analytics,
                resources,
                permissions,
                mapper,
                session,
                navigator,
                logger,
                tracker);
    }

    /**
     * Some parameter names do not match their types: orderAddressesChoiceUseCase is the
     * FavoriteAddressesInteractor and propagateDropOffAddressEventsUseCase is the
     * SmartAddressInteractor. Types and positions are what bind them to the constructor.
     */
    public static OrderAddressesPresenterImpl newInstance(
            MainScreenStateController mainScreenStateController,
            PreparingOrderPresenter
                    preparingOrderPresenter,
            FavoriteAddressesInteractor
                    orderAddressesChoiceUseCase,
            AddressPickerEvents
                    showAddressPickerEvents,
            SmartAddressInteractor
                    propagateDropOffAddressEventsUseCase,
            ResourceProvider sessionPreferences,
            CameraMoveEventSource
                    cameraMoveEventSource,
            SchedulerProvider logger,
            AppEventTracker
                    appEventTracker) {
        // The order MainScreenStateController, PreparingOrderPresenter,
        // FavoriteAddressesInteractor, AddressPickerEvents, SmartAddressInteractor,
        // ResourceProvider, CameraMoveEventSource, SchedulerProvider, AppEventTracker is the
        // constructor's order, and get() follows it too.
        return new OrderAddressesPresenterImpl(
                mainScreenStateController,
                preparingOrderPresenter,
                orderAddressesChoiceUseCase,
                showAddressPickerEvents,
                propagateDropOffAddressEventsUseCase,
                sessionPreferences,
                cameraMoveEventSource,
                logger,
                appEventTracker);
    }

    @Override
    public OrderAddressesPresenterImpl get() {
        // One call per provider per get(), so nine lookups happen before the presenter is
        // constructed.
        return newInstance(
                interactor.get(),
                analytics.get(),
                resources.get(),
                permissions.get(),
                mapper.get(),
                session.get(),
                navigator.get(),
                logger.get(),
                tracker.get());
    }
}
