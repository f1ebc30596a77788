/*
 * Builds a LoyaltyProgramProfileBsViewModel from eleven providers. The factory stores the
 * providers, resolves all of them on each get call, and passes the resolved values straight to the
 * view model constructor. No module or null check is involved, and each call creates a new view
 * model instance, so any sharing has to come from whatever wraps this factory.
 */
package app.loyalty2;

import app.core.resources.ResourceProvider;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Provider;

import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.bottomsheet.viewmodel.LoyaltyProgramProfileBsViewModel;

import curtain.CurtainManager;

import app.configuration.CitySettingsInteractor;
import app.configuration.CrossCitySettingsInteractor;

import app.core.price.PriceFormatter;

import app.order.preparing.PreparingOrderPresenter;

import promo.interactor.PiramideInteractor;

import app.inappnotification.factory.AppNotificationFactory;

import app.feature.toggle.FeatureToggleStore;

import tgf.feature.inappnotification.AppNotificationController;

public final class LoyaltyProfileBsViewModelFactory implements Factory<LoyaltyProgramProfileBsViewModel> {
    /**
     * The field names do not describe the types they hold; for example, the CitySettingsInteractor
     * provider is stored in analyticsProvider. The fields only keep the position each value takes
     * in the constructor call, and that position is what matters.
     */
    private final Provider<Application> application;
    private final Provider<CitySettingsInteractor> analyticsProvider;
    private final Provider<CrossCitySettingsInteractor> errorHandler;
    private final Provider<PreparingOrderPresenter> loyaltyRepository;
    private final Provider<ResourceProvider> appSchedulers;
    private final Provider<CurtainManager> userRepository;
    private final Provider<PiramideInteractor> resourceProvider;
    private final Provider<AppNotificationController> notificationController;
    private final Provider<AppNotificationFactory> eventSender;
    private final Provider<FeatureToggleStore> rewardsRepository;
    private final Provider<PriceFormatter> router;

    /**
     * The parameter order must match the view model constructor's eleven slots. Swapping two
     * providers of different types fails to compile, but every type here is distinct, so order
     * mistakes only appear as type errors in create or provide.
     */
    private LoyaltyProfileBsViewModelFactory(Provider<Application> application, Provider<CitySettingsInteractor> analyticsProvider, Provider<CrossCitySettingsInteractor> errorHandler, Provider<PreparingOrderPresenter> loyaltyRepository, Provider<ResourceProvider> appSchedulers, Provider<CurtainManager> userRepository, Provider<PiramideInteractor> resourceProvider, Provider<AppNotificationController> notificationController, Provider<AppNotificationFactory> eventSender, Provider<FeatureToggleStore> rewardsRepository, Provider<PriceFormatter> router) {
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

    /**
     * The parameters are passed through in the same order as the constructor, with Provider
     * appended to each name. For example, routerProvider holds a PriceFormatter provider and ends
     * up in the eleventh slot.
     */
    public static LoyaltyProfileBsViewModelFactory create(Provider<Application> applicationProvider, Provider<CitySettingsInteractor> analyticsProviderProvider, Provider<CrossCitySettingsInteractor> errorHandlerProvider, Provider<PreparingOrderPresenter> loyaltyRepositoryProvider, Provider<ResourceProvider> appSchedulersProvider, Provider<CurtainManager> userRepositoryProvider, Provider<PiramideInteractor> resourceProviderProvider, Provider<AppNotificationController> notificationControllerProvider, Provider<AppNotificationFactory> eventSenderProvider, Provider<FeatureToggleStore> rewardsRepositoryProvider, Provider<PriceFormatter> routerProvider) {
        return new LoyaltyProfileBsViewModelFactory(applicationProvider, analyticsProviderProvider, errorHandlerProvider, loyaltyRepositoryProvider, appSchedulersProvider, userRepositoryProvider, resourceProviderProvider, notificationControllerProvider, eventSenderProvider, rewardsRepositoryProvider, routerProvider);
    }

    /**
     * The trailing 2 on each parameter name only keeps it separate from the field names. Values go
     * to the constructor positionally: application first, the CitySettingsInteractor second, and
     * so on through the PriceFormatter eleventh.
     */
    public static LoyaltyProgramProfileBsViewModel provide(Application application2, CitySettingsInteractor analyticsProvider2, CrossCitySettingsInteractor errorHandler2, PreparingOrderPresenter loyaltyRepository2, ResourceProvider appSchedulers2, CurtainManager userRepository2, PiramideInteractor resourceProvider2, AppNotificationController notificationController2, AppNotificationFactory eventSender2, FeatureToggleStore rewardsRepository2, PriceFormatter router2) {
        return new LoyaltyProgramProfileBsViewModel(application2, analyticsProvider2, errorHandler2, loyaltyRepository2, appSchedulers2, userRepository2, resourceProvider2, notificationController2, eventSender2, rewardsRepository2, router2);
    }

    @Override // dagger.internal.Provider
    public LoyaltyProgramProfileBsViewModel get() {
        // Each provider is resolved once per call, in field order, so a provider that is not
        // scoped yields fresh instances for each new view model.
        return provide(this.application.get(), this.analyticsProvider.get(), this.errorHandler.get(), this.loyaltyRepository.get(), this.appSchedulers.get(), this.userRepository.get(), this.resourceProvider.get(), this.notificationController.get(), this.eventSender.get(), this.rewardsRepository.get(), this.router.get());
    }
}
