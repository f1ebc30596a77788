/*
 * Dagger factory for LogoutInteractorImp, which needs eighteen collaborators. create() stores one
 * provider per collaborator, and every get() asks all eighteen providers for a value in field
 * order and passes them to newInstance, which calls the constructor positionally. No instance is
 * cached here, so each get() yields a new interactor; whether the collaborators themselves are
 * shared depends on the providers passed in. The parameter order of create, the private
 * constructor, newInstance and get must all agree, because position is the only link between them.
 */
package app.task;

import com.squareup.picasso.Picasso;

import auth.AuthInteractor;
import app.blacklist.UserSettings;
import app.chat4.ChatStorage;
import app.di.settings.FavoriteAddressesInteractor;
import app.factory2.ClientPrefs;
import app.payment.interactor.PaymentsInteractor;
import app.messaging2.MessagingInteractor;
import app.order.preparing.PreparingOrderInteractor;
import app.order.session.OrderLogoutInteractor;
import app.settings.AppPreferences;
import tariffs2.TariffsInteractor;
import app.configuration.CitySettingsInteractor;
import promo.interactor.PromoInteractor;
import cyralia.LastAddressesInteractor;
import payments.util.UnitSuspendHelper;
import regions.RegionsInteractor;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PresenterFactory implements Factory<LogoutInteractorImp> {
    /**
     * Each field's generic type, not its name, tells which collaborator it supplies; for example,
     * locationProvider supplies AuthInteractor and geoProvider supplies PaymentsInteractor.
     */
    private final Provider<UserSettings> sessionProvider;
    private final Provider<ClientPrefs> authProvider;
    private final Provider<AuthInteractor> locationProvider;
    private final Provider<AppPreferences> paymentProvider;
    /**
     * Two different UserSettings types are in play: sessionProvider holds the imported
     * app.blacklist one, and this field holds the fully qualified app.prefs5 one, so swapping them
     * does not compile.
     */
    private final Provider<app.prefs5.UserSettings> orderProvider;
    private final Provider<TariffsInteractor> tariffProvider;
    private final Provider<UnitSuspendHelper> pricingProvider;
    private final Provider<RegionsInteractor> driverProvider;
    private final Provider<PromoInteractor> chatProvider;
    private final Provider<PaymentsInteractor> geoProvider;
    private final Provider<PreparingOrderInteractor> pushProvider;
    private final Provider<FavoriteAddressesInteractor> walletProvider;
    private final Provider<LastAddressesInteractor> promoProvider;
    private final Provider<MessagingInteractor> profileProvider;
    private final Provider<ChatStorage> settingsProvider;
    private final Provider<OrderLogoutInteractor> resourceProvider;
    private final Provider<CitySettingsInteractor> routeProvider;
    /**
     * Supplies the Picasso image loader, which is passed last to the interactor.
     */
    private final Provider<Picasso> imageLoaderProvider;

    /**
     * Private, so instances come only from create(); it stores the providers and calls none of
     * them.
     */
    private PresenterFactory(Provider<UserSettings> provider, Provider<ClientPrefs> provider2, Provider<AuthInteractor> provider3, Provider<AppPreferences> provider4, Provider<app.prefs5.UserSettings> provider5, Provider<TariffsInteractor> provider6, Provider<UnitSuspendHelper> provider7, Provider<RegionsInteractor> provider8, Provider<PromoInteractor> provider9, Provider<PaymentsInteractor> provider10, Provider<PreparingOrderInteractor> provider11, Provider<FavoriteAddressesInteractor> provider12, Provider<LastAddressesInteractor> provider13, Provider<MessagingInteractor> provider14, Provider<ChatStorage> provider15, Provider<OrderLogoutInteractor> provider16, Provider<CitySettingsInteractor> provider17, Provider<Picasso> provider18) {
        this.sessionProvider = provider;
        this.authProvider = provider2;
        this.locationProvider = provider3;
        this.paymentProvider = provider4;
        this.orderProvider = provider5;
        this.tariffProvider = provider6;
        this.pricingProvider = provider7;
        this.driverProvider = provider8;
        this.chatProvider = provider9;
        this.geoProvider = provider10;
        this.pushProvider = provider11;
        this.walletProvider = provider12;
        this.promoProvider = provider13;
        this.profileProvider = provider14;
        this.settingsProvider = provider15;
        this.resourceProvider = provider16;
        this.routeProvider = provider17;
        this.imageLoaderProvider = provider18;
    }

    /**
     * Wraps the eighteen providers in a new factory. The providers are not read here, so their
     * values are first requested in get().
     */
    public static PresenterFactory create(Provider<UserSettings> provider, Provider<ClientPrefs> provider2, Provider<AuthInteractor> provider3, Provider<AppPreferences> provider4, Provider<app.prefs5.UserSettings> provider5, Provider<TariffsInteractor> provider6, Provider<UnitSuspendHelper> provider7, Provider<RegionsInteractor> provider8, Provider<PromoInteractor> provider9, Provider<PaymentsInteractor> provider10, Provider<PreparingOrderInteractor> provider11, Provider<FavoriteAddressesInteractor> provider12, Provider<LastAddressesInteractor> provider13, Provider<MessagingInteractor> provider14, Provider<ChatStorage> provider15, Provider<OrderLogoutInteractor> provider16, Provider<CitySettingsInteractor> provider17, Provider<Picasso> provider18) {
        return new PresenterFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10, provider11, provider12, provider13, provider14, provider15, provider16, provider17, provider18);
    }

    /**
     * Builds the interactor from ready values without touching any provider, so it suits callers
     * that already hold all eighteen objects; the last parameter is the Picasso instance.
     */
    public static LogoutInteractorImp newInstance(UserSettings userSettings, ClientPrefs clientPrefs, AuthInteractor authInteractor, AppPreferences appPreferences, app.prefs5.UserSettings verificationPrefs, TariffsInteractor tariffsInteractor, UnitSuspendHelper unitSuspendHelper, RegionsInteractor regionsInteractor, PromoInteractor promoInteractor, PaymentsInteractor paymentsInteractor, PreparingOrderInteractor preparingOrderInteractor, FavoriteAddressesInteractor favoriteAddressesInteractor, LastAddressesInteractor lastAddressesInteractor, MessagingInteractor messagingInteractor, ChatStorage chatStorage, OrderLogoutInteractor orderLogoutInteractor, CitySettingsInteractor citySettingsInteractor, Picasso r_2Var) {
        return new LogoutInteractorImp(userSettings, clientPrefs, authInteractor, appPreferences, verificationPrefs, tariffsInteractor, unitSuspendHelper, regionsInteractor, promoInteractor, paymentsInteractor, preparingOrderInteractor, favoriteAddressesInteractor, lastAddressesInteractor, messagingInteractor, chatStorage, orderLogoutInteractor, citySettingsInteractor, r_2Var);
    }

    /**
     * Required by the Factory interface; this is the path the dependency graph uses.
     */
    @Override // dagger.internal.Factory
    public LogoutInteractorImp get() {
        // Providers are read left to right in field order on every call. A provider that throws
        // stops the call before the constructor runs, and none of the values fetched earlier are
        // kept.
        return newInstance(this.sessionProvider.get(), this.authProvider.get(), this.locationProvider.get(), this.paymentProvider.get(), this.orderProvider.get(), this.tariffProvider.get(), this.pricingProvider.get(), this.driverProvider.get(), this.chatProvider.get(), this.geoProvider.get(), this.pushProvider.get(), this.walletProvider.get(), this.promoProvider.get(), this.profileProvider.get(), this.settingsProvider.get(), this.resourceProvider.get(), this.routeProvider.get(), this.imageLoaderProvider.get());
    }
}
