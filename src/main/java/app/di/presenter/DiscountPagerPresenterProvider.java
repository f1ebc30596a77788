/*
 * Builds a DiscountPagerPresenterImpl directly through its constructor from five inputs: a
 * ResultRouter, a PromoInteractor, a SchedulerProvider, an AppPreferences and a PromoTracker.
 * create stores one provider per input, get resolves them in that order on every call, and the
 * static provide passes them positionally to the constructor. No module method or null check sits
 * in between, and nothing is cached, so each get yields a new presenter.
 */
package app.di.presenter;

import com.zennomex.presentation.coupon.discountpager.presenter.DiscountPagerPresenterImpl;

import app.core3.SchedulerProvider;
import app.settings.AppPreferences;
import promo.interactor.PromoInteractor;
import app.provider.session.PromoTracker;
import app.router.ResultRouter;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DiscountPagerPresenterProvider implements Factory<DiscountPagerPresenterImpl> {

    /**
     * Supplies the ResultRouter that provide forwards as router, the constructor's first argument.
     */
    private final Provider<ResultRouter> discountRepositoryProvider;
    /**
     * Supplies the PromoInteractor, the constructor's second argument.
     */
    private final Provider<PromoInteractor> resourceProviderProvider;
    /**
     * Supplies the SchedulerProvider passed third, as appScheduler.
     */
    private final Provider<SchedulerProvider> navigatorProvider;
    /**
     * Supplies the AppPreferences passed fourth, as appPrefs.
     */
    private final Provider<AppPreferences> analyticsProvider;
    /**
     * Supplies the PromoTracker passed last, as couponAnalytics.
     */
    private final Provider<PromoTracker> errorHandlerProvider;

    private DiscountPagerPresenterProvider(Provider<ResultRouter> discountRepositoryProvider,
            Provider<PromoInteractor> resourceProviderProvider,
            Provider<SchedulerProvider> navigatorProvider, Provider<AppPreferences> analyticsProvider,
            Provider<PromoTracker> errorHandlerProvider) {
        this.discountRepositoryProvider = discountRepositoryProvider;
        this.resourceProviderProvider = resourceProviderProvider;
        this.navigatorProvider = navigatorProvider;
        this.analyticsProvider = analyticsProvider;
        this.errorHandlerProvider = errorHandlerProvider;
    }

    @Override
    public DiscountPagerPresenterImpl get() {
        return provide(discountRepositoryProvider.get(), resourceProviderProvider.get(), navigatorProvider.get(), analyticsProvider.get(), errorHandlerProvider.get());
    }

    public static DiscountPagerPresenterProvider create(Provider<ResultRouter> discountRepositoryProvider,
            Provider<PromoInteractor> resourceProviderProvider,
            Provider<SchedulerProvider> navigatorProvider,
            Provider<AppPreferences> analyticsProvider,
            Provider<PromoTracker> errorHandlerProvider) {
        return new DiscountPagerPresenterProvider(discountRepositoryProvider, resourceProviderProvider, navigatorProvider, analyticsProvider, errorHandlerProvider);
    }

    public static DiscountPagerPresenterImpl provide(ResultRouter router, PromoInteractor resourceProvider,
                                                     SchedulerProvider appScheduler,
                                                     AppPreferences appPrefs,
                                                     PromoTracker couponAnalytics) {
        // Each argument has a distinct type, so a mismatched order fails to compile rather than
        // silently swapping values.
        return new DiscountPagerPresenterImpl(router, resourceProvider, appScheduler, appPrefs, couponAnalytics);
    }
}
