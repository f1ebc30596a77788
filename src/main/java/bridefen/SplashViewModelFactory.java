/*
 * Dagger factory for SplashViewModel. create stores eight Provider holders, and get resolves every
 * one of them on each call. get passes the values to newInstance, which calls the SplashViewModel
 * constructor with the same eight arguments in the same order. newInstance is public, so code
 * holding ready dependencies can build the view model without the holders.
 */
package bridefen;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.settings4.AppLaunchInteractor;

import logging.Logger;

import app.analytics.AppEventTracker;

import app.client2.ProfileSettings;

import app.profile.ActiveOrdersSource;

import app.order.domain.OrderRepository;

import app.log.FileLogger;

import auth.AuthInteractor;

import com.zennomex.presentation.splash.SplashViewModel;

/**
 * Produces a new SplashViewModel per get() from eight Provider holders; none of them is resolved when
 * the factory is constructed.
 */
public final class SplashViewModelFactory implements Factory<SplashViewModel> {
    /**
     * Fields are listed alphabetically, not in constructor order. The constructor, create,
     * newInstance and get all use the order appLaunchInteractor, logger, analytics,
     * clientInteractor, dataLoader, orderInteractor, fileLogger, authInteractor.
     */
    private final Provider<AppEventTracker> analytics;
    private final Provider<AppLaunchInteractor> appLaunchInteractor;
    private final Provider<AuthInteractor> authInteractor;
    private final Provider<ProfileSettings> clientInteractor;
    private final Provider<ActiveOrdersSource> dataLoader;
    private final Provider<FileLogger> fileLogger;
    private final Provider<Logger> logger;
    /**
     * orderInteractor holds an OrderRepository provider and dataLoader holds an ActiveOrdersSource
     * provider, so these names do not follow their types.
     */
    private final Provider<OrderRepository> orderInteractor;

    private SplashViewModelFactory(Provider<AppLaunchInteractor> appLaunchInteractor, Provider<Logger> logger, Provider<AppEventTracker> analytics, Provider<ProfileSettings> clientInteractor, Provider<ActiveOrdersSource> dataLoader, Provider<OrderRepository> orderInteractor, Provider<FileLogger> fileLogger, Provider<AuthInteractor> authInteractor) {
        this.appLaunchInteractor = appLaunchInteractor;
        this.logger = logger;
        this.analytics = analytics;
        this.clientInteractor = clientInteractor;
        this.dataLoader = dataLoader;
        this.orderInteractor = orderInteractor;
        this.fileLogger = fileLogger;
        this.authInteractor = authInteractor;
    }

    public static SplashViewModelFactory create(Provider<AppLaunchInteractor> appLaunchInteractor, Provider<Logger> logger, Provider<AppEventTracker> analytics, Provider<ProfileSettings> clientInteractor, Provider<ActiveOrdersSource> dataLoader, Provider<OrderRepository> orderInteractor, Provider<FileLogger> fileLogger, Provider<AuthInteractor> authInteractor) {
        return new SplashViewModelFactory(appLaunchInteractor, logger, analytics, clientInteractor, dataLoader, orderInteractor, fileLogger, authInteractor);
    }

    public static SplashViewModel newInstance(AppLaunchInteractor appLaunchInteractor, Logger logger, AppEventTracker analytics, ProfileSettings clientInteractor, ActiveOrdersSource dataLoader, OrderRepository orderInteractor, FileLogger fileLogger, AuthInteractor authInteractor) {
        return new SplashViewModel(appLaunchInteractor, logger, analytics, clientInteractor, dataLoader, orderInteractor, fileLogger, authInteractor);
    }

    @Override
    public SplashViewModel get() {
        // Each holder's get() runs on every call here, so any work those holders do is repeated
        // for each view model. The eight parameter types all differ, so a misordered argument
        // fails to compile.
        return newInstance(this.appLaunchInteractor.get(), this.logger.get(), this.analytics.get(), this.clientInteractor.get(), this.dataLoader.get(), this.orderInteractor.get(), this.fileLogger.get(), this.authInteractor.get());
    }
}
