/*
 * Constructs a GlobalMainPresenterImp from seventeen collaborators. create stores seventeen
 * providers. get resolves them in declaration order and passes the values to provide, which calls
 * the presenter constructor with the same order. Field names do not match the types they carry:
 * geoProvider supplies AppPreferences and priceProvider supplies DeeplinkUtils. So only the
 * position in each argument list decides which collaborator fills which constructor slot. Any
 * reordering must change the fields, create, provide and get together.
 */
package app.main2;

import app.analytics.AnalyticsEvents;
import app.blacklist.UserSettings;
import app.client.ClientPrefs;
import app.curtain.ModalCurtainController;
import app.di.settings.FavoriteAddressesInteractor;
import app.factory3.PassengerSelectionInteractor;
import app.loyalty.rewards.PaymentValidator;
import app.order.dialog2.OrderDialogPresenter;
import app.order.session.OrderSessionSource;
import app.order.tracking.ActiveOrdersSource;
import app.settings.AppPreferences;
import app.sheet.state.StateHolder;
import tariffs2.TariffsInteractor;
import app.ui.util.DeeplinkUtils;
import com.zennomex.presentation.main.GlobalMainPresenterImp;
import orderfinished2.OrderFinishedDataFactory;
import app.delivery.MainBottomSheetController;
import providers.FeatureGate;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Nothing is cached; every get builds a fresh presenter.
 */
public final class GlobalMainPresenterFactory implements Factory<GlobalMainPresenterImp> {
    /**
     * Providers are held, not values, so no collaborator is resolved until get runs.
     */
    private final Provider<MainBottomSheetController> mainRouterProvider;
    private final Provider<ActiveOrdersSource> locationTrackerProvider;
    private final Provider<TariffsInteractor> orderRepositoryProvider;
    private final Provider<OrderDialogPresenter> tariffProvider;
    private final Provider<StateHolder> stateStoreProvider;
    private final Provider<AppPreferences> geoProvider;
    private final Provider<ClientPrefs> pricingProvider;
    private final Provider<AnalyticsEvents> configProvider;
    private final Provider<DeeplinkUtils> priceProvider;
    private final Provider<OrderSessionSource> tariffSelectorProvider;
    private final Provider<ModalCurtainController> resourceProvider;
    private final Provider<FeatureGate> analyticsProvider;
    private final Provider<OrderFinishedDataFactory> permissionsProvider;
    private final Provider<FavoriteAddressesInteractor> promoProvider;
    private final Provider<PaymentValidator> dialogProvider;
    private final Provider<UserSettings> sessionProvider;
    private final Provider<PassengerSelectionInteractor> settingsProvider;

    /**
     * Private constructor; instances come only from create, which passes all seventeen providers
     * through unchanged in the same order.
     */
    private GlobalMainPresenterFactory(
            Provider<MainBottomSheetController> mainRouter,
            Provider<ActiveOrdersSource> locationTracker,
            Provider<TariffsInteractor> orderRepository,
            Provider<OrderDialogPresenter> tariff,
            Provider<StateHolder> stateStore,
            Provider<AppPreferences> geo,
            Provider<ClientPrefs> pricing,
            Provider<AnalyticsEvents> config,
            Provider<DeeplinkUtils> price,
            Provider<OrderSessionSource> tariffSelector,
            Provider<ModalCurtainController> resource,
            Provider<FeatureGate> analytics,
            Provider<OrderFinishedDataFactory> permissions,
            Provider<FavoriteAddressesInteractor> promo,
            Provider<PaymentValidator> dialog,
            Provider<UserSettings> session,
            Provider<PassengerSelectionInteractor> settings) {
        this.mainRouterProvider = mainRouter;
        this.locationTrackerProvider = locationTracker;
        this.orderRepositoryProvider = orderRepository;
        this.tariffProvider = tariff;
        this.stateStoreProvider = stateStore;
        this.geoProvider = geo;
        this.pricingProvider = pricing;
        this.configProvider = config;
        this.priceProvider = price;
        this.tariffSelectorProvider = tariffSelector;
        this.resourceProvider = resource;
        this.analyticsProvider = analytics;
        this.permissionsProvider = permissions;
        this.promoProvider = promo;
        this.dialogProvider = dialog;
        this.sessionProvider = session;
        this.settingsProvider = settings;
    }

    public static GlobalMainPresenterFactory create(Provider<MainBottomSheetController> mainRouter, Provider<ActiveOrdersSource> locationTracker, Provider<TariffsInteractor> orderRepository, Provider<OrderDialogPresenter> tariff, Provider<StateHolder> stateStore, Provider<AppPreferences> geo, Provider<ClientPrefs> pricing, Provider<AnalyticsEvents> config, Provider<DeeplinkUtils> price, Provider<OrderSessionSource> tariffSelector, Provider<ModalCurtainController> resource, Provider<FeatureGate> analytics, Provider<OrderFinishedDataFactory> permissions, Provider<FavoriteAddressesInteractor> promo, Provider<PaymentValidator> dialog, Provider<UserSettings> session, Provider<PassengerSelectionInteractor> settings) {
        return new GlobalMainPresenterFactory(mainRouter, locationTracker, orderRepository, tariff, stateStore, geo, pricing, config, price, tariffSelector, resource, analytics, permissions, promo, dialog, session, settings);
    }

    /**
     * Static route for callers that already hold instances, bypassing the providers. It creates a
     * new presenter on every call, with arguments in constructor order.
     */
    public static GlobalMainPresenterImp provide(MainBottomSheetController mainRouter, ActiveOrdersSource locationTracker, TariffsInteractor orderRepository, OrderDialogPresenter tariff, StateHolder stateStore, AppPreferences geo, ClientPrefs pricing, AnalyticsEvents config, DeeplinkUtils price, OrderSessionSource tariffSelector, ModalCurtainController resource, FeatureGate analytics, OrderFinishedDataFactory permissions, FavoriteAddressesInteractor promo, PaymentValidator dialog, UserSettings session, PassengerSelectionInteractor settings) {
        return new GlobalMainPresenterImp(mainRouter, locationTracker, orderRepository, tariff, stateStore, geo, pricing, config, price, tariffSelector, resource, analytics, permissions, promo, dialog, session, settings);
    }

    @Override
    public GlobalMainPresenterImp get() {
        // Java evaluates arguments left to right. So mainRouterProvider is called first and
        // settingsProvider last, and if one provider throws, the later ones are never called.
        return provide(mainRouterProvider.get(), locationTrackerProvider.get(),
                orderRepositoryProvider.get(), tariffProvider.get(),
                stateStoreProvider.get(), geoProvider.get(),
                pricingProvider.get(), configProvider.get(),
                priceProvider.get(), tariffSelectorProvider.get(),
                resourceProvider.get(), analyticsProvider.get(),
                permissionsProvider.get(), promoProvider.get(),
                dialogProvider.get(), sessionProvider.get(),
                settingsProvider.get());
    }
}
