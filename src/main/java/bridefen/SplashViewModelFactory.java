package bridefen;

import c00.d_2;
import c00.i_2;

import app.settings4.AppLaunchInteractor;

import logging.Logger;

import app.analytics.AppEventTracker;

import app.client2.ProfileSettings;

import app.profile.ActiveOrdersSource;

import app.order.domain.OrderRepository;

import app.logging.FileLogger;

import auth.AuthInteractor;

import com.zennomex.presentation.splash.SplashViewModel;

/**
 * Produces a new SplashViewModel per get() from eight i_2 holders; none of them is resolved when
 * the factory is constructed.
 */
public final class SplashViewModelFactory implements d_2<SplashViewModel> {
    private final i_2<AppEventTracker> analytics;
    private final i_2<AppLaunchInteractor> appLaunchInteractor;
    private final i_2<AuthInteractor> authInteractor;
    private final i_2<ProfileSettings> clientInteractor;
    private final i_2<ActiveOrdersSource> dataLoader;
    private final i_2<FileLogger> fileLogger;
    private final i_2<Logger> logger;
    private final i_2<OrderRepository> orderInteractor;

    /**
     * Order must match SplashViewModel's constructor: appLaunchInteractor, logger, analytics,
     * clientInteractor, dataLoader, orderInteractor, fileLogger, authInteractor. create() and
     * newInstance() use the same order.
     */
    private SplashViewModelFactory(i_2<AppLaunchInteractor> appLaunchInteractor, i_2<Logger> logger, i_2<AppEventTracker> analytics, i_2<ProfileSettings> clientInteractor, i_2<ActiveOrdersSource> dataLoader, i_2<OrderRepository> orderInteractor, i_2<FileLogger> fileLogger, i_2<AuthInteractor> authInteractor) {
        this.appLaunchInteractor = appLaunchInteractor;
        this.logger = logger;
        this.analytics = analytics;
        this.clientInteractor = clientInteractor;
        this.dataLoader = dataLoader;
        this.orderInteractor = orderInteractor;
        this.fileLogger = fileLogger;
        this.authInteractor = authInteractor;
    }

    public static SplashViewModelFactory create(i_2<AppLaunchInteractor> appLaunchInteractor, i_2<Logger> logger, i_2<AppEventTracker> analytics, i_2<ProfileSettings> clientInteractor, i_2<ActiveOrdersSource> dataLoader, i_2<OrderRepository> orderInteractor, i_2<FileLogger> fileLogger, i_2<AuthInteractor> authInteractor) {
        return new SplashViewModelFactory(appLaunchInteractor, logger, analytics, clientInteractor, dataLoader, orderInteractor, fileLogger, authInteractor);
    }

    public static SplashViewModel newInstance(AppLaunchInteractor appLaunchInteractor, Logger logger, AppEventTracker analytics, ProfileSettings clientInteractor, ActiveOrdersSource dataLoader, OrderRepository orderInteractor, FileLogger fileLogger, AuthInteractor authInteractor) {
        return new SplashViewModel(appLaunchInteractor, logger, analytics, clientInteractor, dataLoader, orderInteractor, fileLogger, authInteractor);
    }

    @Override
    public SplashViewModel get() {
        // Holders resolve left to right in that order; if one throws, the later ones are not
        // resolved and no view model is built.
        return newInstance(this.appLaunchInteractor.get(), this.logger.get(), this.analytics.get(), this.clientInteractor.get(), this.dataLoader.get(), this.orderInteractor.get(), this.fileLogger.get(), this.authInteractor.get());
    }
}
