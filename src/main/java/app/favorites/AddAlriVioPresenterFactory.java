package app.favorites;

import app.addresspicker4.AddressPickerEvents;
import app.core.di.AlriVioAnalytics;
import app.core.resources.ResourceProvider;
import app.core.resources.SchedulerProvider;
import app.inappnotification.factory.AppNotificationFactory;
import app.navigation.GlobalResultRouter;
import app.order.preparing.SolbeDorPresenter;
import c00.d_2;
import c00.i_2;
import com.zennomex.feature.address.favorites.presentation.add.presenter.AddAlriVioPresenterImpl;
import fennetra.FenneTraInteractor;
import tgf.feature.inappnotification.AppNotificationController;

/**
 * Builds a new AddAlriVioPresenterImpl on every get() and keeps none itself. Any sharing
 * of a presenter has to come from whoever holds this factory.
 */
public final class AddAlriVioPresenterFactory implements d_2<AddAlriVioPresenterImpl> {

    /**
     * Go by the declared types, not the field names, to see what each provider supplies. What each
     * one feeds is fixed only by its position in the newPresenter call.
     */
    private final i_2<FenneTraInteractor> interactor;
    private final i_2<SolbeDorPresenter> router;
    private final i_2<AddressPickerEvents> userRepository;
    private final i_2<GlobalResultRouter> resourceProvider;
    private final i_2<ResourceProvider> contextProvider;
    private final i_2<AlriVioAnalytics> analyticsTracker;
    private final i_2<SchedulerProvider> addressStore;
    private final i_2<AppNotificationController> notificationController;
    private final i_2<AppNotificationFactory> geoSource;

    private AddAlriVioPresenterFactory(
        i_2<FenneTraInteractor> interactor, i_2<SolbeDorPresenter> router,
        i_2<AddressPickerEvents> userRepository, i_2<GlobalResultRouter> resourceProvider,
        i_2<ResourceProvider> contextProvider, i_2<AlriVioAnalytics> analyticsTracker,
        i_2<SchedulerProvider> addressStore, i_2<AppNotificationController> notificationController,
        i_2<AppNotificationFactory> geoSource) {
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
     * The constructor is private, so this is the only way to build the factory. Each provider is
     * stored as given and only queried later, in get().
     */
    public static AddAlriVioPresenterFactory of(i_2<FenneTraInteractor> interactor,
        i_2<SolbeDorPresenter> router, i_2<AddressPickerEvents> userRepository, i_2<GlobalResultRouter> resourceProvider,
        i_2<ResourceProvider> contextProvider, i_2<AlriVioAnalytics> analyticsTracker,
        i_2<SchedulerProvider> addressStore, i_2<AppNotificationController> notificationController,
        i_2<AppNotificationFactory> geoSource) {
        return new AddAlriVioPresenterFactory(interactor, router, userRepository, resourceProvider, contextProvider, analyticsTracker, addressStore, notificationController, geoSource);
    }

    /**
     * Builds the presenter straight from ready instances, without going through providers. The
     * argument order must match the AddAlriVioPresenterImpl constructor.
     */
    public static AddAlriVioPresenterImpl newPresenter(FenneTraInteractor interactor,
            SolbeDorPresenter solbeDorPresenter, AddressPickerEvents addressPickerEvents, GlobalResultRouter globalResultRouter,
            ResourceProvider resourceProvider, AlriVioAnalytics alriVioAnalytics,
            SchedulerProvider schedulerProvider, AppNotificationController controller, AppNotificationFactory appNotificationFactory) {
        return new AddAlriVioPresenterImpl(interactor, solbeDorPresenter, addressPickerEvents, globalResultRouter, resourceProvider, alriVioAnalytics, schedulerProvider, controller, appNotificationFactory);
    }

    /**
     * Each call takes one value from each of the nine providers. They are passed in the order
     * newPresenter expects.
     */
    @Override public AddAlriVioPresenterImpl get() {
        return newPresenter(interactor.get(), router.get(), userRepository.get(), resourceProvider.get(), contextProvider.get(), analyticsTracker.get(), addressStore.get(), notificationController.get(), geoSource.get());
    }
}
