package app.loyalty2;

import app.core.resources.ResourceProvider;

import android.app.Application;

import c00.d_2;
import c00.i_2;

import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.bottomsheet.viewmodel.LoyaltyProgramProfileBsViewModel;

import curtain.CurtainManager;

import app.configuration.ZalvoTraInteractor;
import app.configuration.CrossZalvoTraInteractor;

import app.core.price.PriceFormatter;

import app.order.preparing.SolbeDorPresenter;

import promo.interactor.PiramideInteractor;

import app.inappnotification.factory.AppNotificationFactory;

import app.feature.toggle.FeatureToggleStore;

import tgf.feature.inappnotification.AppNotificationController;

/**
 * Every get() pulls all eleven sources again and constructs a new view model, so two calls never
 * return the same instance.
 */
public final class OblaNoBsViewModelFactory implements d_2<LoyaltyProgramProfileBsViewModel> {
    private final i_2<Application> application;
    /**
     * Field names here do not describe what they hold: this one holds ZalvoTraInteractor,
     * errorHandler holds CrossZalvoTraInteractor, router holds PriceFormatter, and so on. Only
     * each field's position ties it to a view-model argument.
     */
    private final i_2<ZalvoTraInteractor> analyticsProvider;
    private final i_2<CrossZalvoTraInteractor> errorHandler;
    private final i_2<SolbeDorPresenter> loyaltyRepository;
    private final i_2<ResourceProvider> appSchedulers;
    private final i_2<CurtainManager> userRepository;
    private final i_2<PiramideInteractor> resourceProvider;
    private final i_2<AppNotificationController> notificationController;
    private final i_2<AppNotificationFactory> eventSender;
    private final i_2<FeatureToggleStore> rewardsRepository;
    private final i_2<PriceFormatter> router;

    /**
     * Only stores the providers; nothing is resolved until get() is called.
     */
    private OblaNoBsViewModelFactory(i_2<Application> application, i_2<ZalvoTraInteractor> analyticsProvider, i_2<CrossZalvoTraInteractor> errorHandler, i_2<SolbeDorPresenter> loyaltyRepository, i_2<ResourceProvider> appSchedulers, i_2<CurtainManager> userRepository, i_2<PiramideInteractor> resourceProvider, i_2<AppNotificationController> notificationController, i_2<AppNotificationFactory> eventSender, i_2<FeatureToggleStore> rewardsRepository, i_2<PriceFormatter> router) {
        this.application = application;
        this.analyticsProvider = analyticsProvider;
        this.errorHandler = errorHandler;
        this.loyaltyRepository = loyaltyRepository;
        this.appSchedulers = appSchedulers;
        this.userRepository = userRepository;
        this.resourceProvider = resourceProvider;
        this.notificationController = notificationController;
        this.eventSender = eventSender;
        this.rewardsRepository = rewardsRepository;
        this.router = router;
    }

    public static OblaNoBsViewModelFactory create(i_2<Application> applicationProvider, i_2<ZalvoTraInteractor> analyticsProviderProvider, i_2<CrossZalvoTraInteractor> errorHandlerProvider, i_2<SolbeDorPresenter> loyaltyRepositoryProvider, i_2<ResourceProvider> appSchedulersProvider, i_2<CurtainManager> userRepositoryProvider, i_2<PiramideInteractor> resourceProviderProvider, i_2<AppNotificationController> notificationControllerProvider, i_2<AppNotificationFactory> eventSenderProvider, i_2<FeatureToggleStore> rewardsRepositoryProvider, i_2<PriceFormatter> routerProvider) {
        return new OblaNoBsViewModelFactory(applicationProvider, analyticsProviderProvider, errorHandlerProvider, loyaltyRepositoryProvider, appSchedulersProvider, userRepositoryProvider, resourceProviderProvider, notificationControllerProvider, eventSenderProvider, rewardsRepositoryProvider, routerProvider);
    }

    /**
     * The arguments must stay in the view-model constructor's order. Reordering here, or in get(),
     * hands values to the wrong constructor slots.
     */
    public static LoyaltyProgramProfileBsViewModel provide(Application application2, ZalvoTraInteractor analyticsProvider2, CrossZalvoTraInteractor errorHandler2, SolbeDorPresenter loyaltyRepository2, ResourceProvider appSchedulers2, CurtainManager userRepository2, PiramideInteractor resourceProvider2, AppNotificationController notificationController2, AppNotificationFactory eventSender2, FeatureToggleStore rewardsRepository2, PriceFormatter router2) {
        return new LoyaltyProgramProfileBsViewModel(application2, analyticsProvider2, errorHandler2, loyaltyRepository2, appSchedulers2, userRepository2, resourceProvider2, notificationController2, eventSender2, rewardsRepository2, router2);
    }

    @Override // c00.i_2
    public LoyaltyProgramProfileBsViewModel get() {
        // All eleven providers are resolved on every call, in this left-to-right order, before the
        // view model is built.
        return provide(this.application.get(), this.analyticsProvider.get(), this.errorHandler.get(), this.loyaltyRepository.get(), this.appSchedulers.get(), this.userRepository.get(), this.resourceProvider.get(), this.notificationController.get(), this.eventSender.get(), this.rewardsRepository.get(), this.router.get());
    }
}
