/*
 * Dagger factory that builds ButtonActionsPresenter from eleven dependency providers. create
 * captures the providers, and get resolves each one and hands the values to newInstance, which
 * forwards them to the presenter's constructor. Nothing is resolved until get is called, and each
 * call builds a new presenter.
 */
package fenberel;

import app.chat.files.ChatMessagesController;
import app.driver2.DriverInteractor;
import app.informationscreen.di.OrderService;
import app.main2.MainScreenStateController;
import app.main2.MainScreenView;
import app.order.helpers.SystemActionsHelper;
import app.order.interactor.OrderActions;
import app.settings.AppPreferences;
import app.settings.utils.CallUtils;
import app.core3.ResourceProvider;
import featuretoggle.FeatureToggles;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Its only state is the eleven providers, set once in the private constructor.
 */
public final class SecondComponentFactory implements Factory<ButtonActionsPresenter> {
    /**
     * The first four field names do not describe their types: configProvider supplies the
     * ChatMessagesController, sourceProvider the OrderService, dataProvider the OrderActions and
     * mapperProvider the CallUtils.
     */
    private final Provider<ChatMessagesController> configProvider;
    private final Provider<OrderService> sourceProvider;
    private final Provider<OrderActions> dataProvider;
    private final Provider<CallUtils> mapperProvider;
    /**
     * From here on, each field is named after the type it supplies. All fields are declared in the
     * same order as the presenter's constructor parameters.
     */
    private final Provider<MainScreenStateController> mainScreenStateControllerProvider;
    private final Provider<ResourceProvider> resourceProvider;
    private final Provider<SystemActionsHelper> systemActionsHelperProvider;
    private final Provider<AppPreferences> appPreferencesProvider;
    private final Provider<DriverInteractor> driverInteractorProvider;
    private final Provider<MainScreenView> mainScreenViewProvider;
    private final Provider<FeatureToggles> featureTogglesProvider;

    /**
     * Private so that create is the only way to obtain the factory; it only stores the providers.
     */
    private SecondComponentFactory(Provider<ChatMessagesController> configProvider, Provider<OrderService> sourceProvider, Provider<OrderActions> dataProvider, Provider<CallUtils> mapperProvider, Provider<MainScreenStateController> mainScreenStateControllerProvider, Provider<ResourceProvider> resourceProvider, Provider<SystemActionsHelper> systemActionsHelperProvider, Provider<AppPreferences> appPreferencesProvider, Provider<DriverInteractor> driverInteractorProvider, Provider<MainScreenView> mainScreenViewProvider, Provider<FeatureToggles> featureTogglesProvider) {
        this.configProvider = configProvider;
        this.sourceProvider = sourceProvider;
        this.dataProvider = dataProvider;
        this.mapperProvider = mapperProvider;
        this.mainScreenStateControllerProvider = mainScreenStateControllerProvider;
        this.resourceProvider = resourceProvider;
        this.systemActionsHelperProvider = systemActionsHelperProvider;
        this.appPreferencesProvider = appPreferencesProvider;
        this.driverInteractorProvider = driverInteractorProvider;
        this.mainScreenViewProvider = mainScreenViewProvider;
        this.featureTogglesProvider = featureTogglesProvider;
    }

    /**
     * Takes the providers in presenter-constructor order; the returned factory does not call any
     * of them yet.
     */
    public static SecondComponentFactory create(Provider<ChatMessagesController> configProvider, Provider<OrderService> sourceProvider, Provider<OrderActions> dataProvider, Provider<CallUtils> mapperProvider, Provider<MainScreenStateController> mainScreenStateControllerProvider, Provider<ResourceProvider> resourceProvider, Provider<SystemActionsHelper> systemActionsHelperProvider, Provider<AppPreferences> appPreferencesProvider, Provider<DriverInteractor> driverInteractorProvider, Provider<MainScreenView> mainScreenViewProvider, Provider<FeatureToggles> featureTogglesProvider) {
        return new SecondComponentFactory(configProvider, sourceProvider, dataProvider, mapperProvider, mainScreenStateControllerProvider, resourceProvider, systemActionsHelperProvider, appPreferencesProvider, driverInteractorProvider, mainScreenViewProvider, featureTogglesProvider);
    }

    /**
     * Builds the presenter directly from resolved dependencies, bypassing the providers. Arguments
     * go to ButtonActionsPresenter in the order received.
     */
    public static ButtonActionsPresenter newInstance(ChatMessagesController chatMessagesController, OrderService orderService, OrderActions orderActions, CallUtils callUtils, MainScreenStateController mainScreenStateController, ResourceProvider resourceProvider, SystemActionsHelper systemActionsHelper, AppPreferences appPreferences, DriverInteractor driverInteractor, MainScreenView mainScreenView, FeatureToggles featureToggles) {
        return new ButtonActionsPresenter(chatMessagesController, orderService, orderActions, callUtils, mainScreenStateController, resourceProvider, systemActionsHelper, appPreferences, driverInteractor, mainScreenView, featureToggles);
    }

    @Override
    public ButtonActionsPresenter get() {
        // Java resolves the providers in field order, left to right. A provider that throws stops
        // the later ones from being called, and no presenter is built; otherwise a new
        // ButtonActionsPresenter is created on every call.
        return newInstance(this.configProvider.get(), this.sourceProvider.get(), this.dataProvider.get(), this.mapperProvider.get(), this.mainScreenStateControllerProvider.get(), this.resourceProvider.get(), this.systemActionsHelperProvider.get(), this.appPreferencesProvider.get(), this.driverInteractorProvider.get(), this.mainScreenViewProvider.get(), this.featureTogglesProvider.get());
    }
}
