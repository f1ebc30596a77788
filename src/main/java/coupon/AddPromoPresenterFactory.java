/*
 * Dagger factory for AddPromoPresenterImpl. create captures eight providers. Each get resolves all
 * eight and passes them to newPresenter, which calls the presenter constructor in a fixed argument
 * order. Nothing is cached, so every get yields a new presenter with freshly resolved
 * dependencies.
 */
package coupon;

import app.errorlogging.ErrorLogger;
import app.core3.ResourceProvider;
import app.di.AppNotificationSource;
import app.inappnotification.factory.AppNotificationFactory;
import app.order.helpers.SystemActionsHelper;
import app.provider.session.PromoTracker;
import app.router.ResultRouter;
import promo.interactor.PromoInteractor;

import com.zennomex.presentation.coupon.addpromo.presenter.AddPromoPresenterImpl;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AddPromoPresenterFactory implements Factory<AddPromoPresenterImpl> {
    /**
     * Supplies the AppNotificationFactory, passed as the presenter's seventh argument.
     */
    private final Provider<AppNotificationFactory> appNotificationBuilder;
    /**
     * Supplies the AppNotificationSource, passed as the sixth argument.
     */
    private final Provider<AppNotificationSource> appNotificationInteractor;
    /**
     * Supplies the SystemActionsHelper, passed as the third argument.
     */
    private final Provider<SystemActionsHelper> appUtils;
    /**
     * Supplies the PromoTracker, passed last.
     */
    private final Provider<PromoTracker> couponAnalytics;
    private final Provider<ErrorLogger> errorLogger;
    private final Provider<PromoInteractor> promoInteractor;
    private final Provider<ResourceProvider> resourceUtils;
    /**
     * Supplies the ResultRouter, passed second.
     */
    private final Provider<ResultRouter> router;

    /**
     * Parameter order is the presenter's argument order, while the fields are declared
     * alphabetically. Keep each assignment matched by type when editing.
     */
    private AddPromoPresenterFactory(Provider<PromoInteractor> provider, Provider<ResultRouter> provider2, Provider<SystemActionsHelper> provider3, Provider<ResourceProvider> provider4, Provider<ErrorLogger> provider5, Provider<AppNotificationSource> provider6, Provider<AppNotificationFactory> provider7, Provider<PromoTracker> provider8) {
        this.promoInteractor = provider;
        this.router = provider2;
        this.appUtils = provider3;
        this.resourceUtils = provider4;
        this.errorLogger = provider5;
        this.appNotificationInteractor = provider6;
        this.appNotificationBuilder = provider7;
        this.couponAnalytics = provider8;
    }

    public static AddPromoPresenterFactory create(Provider<PromoInteractor> provider, Provider<ResultRouter> provider2, Provider<SystemActionsHelper> provider3, Provider<ResourceProvider> provider4, Provider<ErrorLogger> provider5, Provider<AppNotificationSource> provider6, Provider<AppNotificationFactory> provider7, Provider<PromoTracker> provider8) {
        return new AddPromoPresenterFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8);
    }

    public static AddPromoPresenterImpl newPresenter(PromoInteractor promoInteractor, ResultRouter resultRouter, SystemActionsHelper systemActionsHelper, ResourceProvider resourceProvider, ErrorLogger errorLogger, AppNotificationSource appNotificationSource, AppNotificationFactory appNotificationBuilder, PromoTracker promoTracker) {
        // All eight arguments have distinct types, so a reordering mistake here fails to compile
        // rather than silently swapping dependencies.
        return new AddPromoPresenterImpl(promoInteractor, resultRouter, systemActionsHelper, resourceProvider, errorLogger, appNotificationSource, appNotificationBuilder, promoTracker);
    }

    @Override
    public AddPromoPresenterImpl get() {
        // Resolves every provider anew on each call; the casts only restate the providers'
        // declared types.
        return AddPromoPresenterFactory.newPresenter((PromoInteractor)this.promoInteractor.get(), (ResultRouter)this.router.get(), (SystemActionsHelper)this.appUtils.get(), (ResourceProvider)this.resourceUtils.get(), (ErrorLogger)this.errorLogger.get(), (AppNotificationSource)this.appNotificationInteractor.get(), (AppNotificationFactory)this.appNotificationBuilder.get(), (PromoTracker)this.couponAnalytics.get());
    }
}
