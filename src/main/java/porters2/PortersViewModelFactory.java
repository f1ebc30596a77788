/*
 * Dagger factory for PortersViewModel: create() stores eight providers, and each get() resolves
 * all of them and passes the values, in constructor order, to createViewModel(), which builds the
 * view model. No instance is cached, so every get() call returns a separate PortersViewModel.
 */
package porters2;

import app.core.price.PriceFormatter;
import app.core.resources.ResourceProvider;
import app.helpers.PorterOptionFormatter;
import app.inappnotification.factory.AppNotificationFactory;
import app.order.preparing.PreparingOrderPresenter;

import dagger.internal.Factory;
import dagger.internal.Provider;

import com.zennomex.presentation.main.mainfragment.porters.viewmodel.PortersViewModel;

import app.options.interactor.OptionsInteractor;

import text.format.ApiErrorMessages;

import tgf.feature.inappnotification.AppNotificationController;

public final class PortersViewModelFactory implements Factory<PortersViewModel> {
    /**
     * Providers stay unresolved here; nothing is fetched from them until get() is called.
     */
    private final Provider<PreparingOrderPresenter> preparingOrderPresenter;
    private final Provider<OptionsInteractor> optionsInteractor;
    private final Provider<AppNotificationController> appNotificationController;
    private final Provider<AppNotificationFactory> appNotificationFactory;
    private final Provider<ResourceProvider> resourceProvider;
    private final Provider<ApiErrorMessages> apiErrorMessages;
    private final Provider<PorterOptionFormatter> porterOptionFormatter;
    private final Provider<PriceFormatter> priceFormatter;

    /**
     * Private, so instances come only from create(); there are no null checks, so a missing
     * provider shows up as an exception on the first get().
     */
    private PortersViewModelFactory(
        Provider<PreparingOrderPresenter> preparingOrderPresenter,
        Provider<OptionsInteractor> optionsInteractor,
        Provider<AppNotificationController> appNotificationController,
        Provider<AppNotificationFactory> appNotificationFactory,
        Provider<ResourceProvider> resourceProvider,
        Provider<ApiErrorMessages> apiErrorMessages,
        Provider<PorterOptionFormatter> porterOptionFormatter,
        Provider<PriceFormatter> priceFormatter
    ) {
        this.preparingOrderPresenter = preparingOrderPresenter;
        this.optionsInteractor = optionsInteractor;
        this.appNotificationController = appNotificationController;
        this.appNotificationFactory = appNotificationFactory;
        this.resourceProvider = resourceProvider;
        this.apiErrorMessages = apiErrorMessages;
        this.porterOptionFormatter = porterOptionFormatter;
        this.priceFormatter = priceFormatter;
    }

    /**
     * Parameters follow the constructor's order; each has a distinct provider type, so passing
     * them in the wrong order fails to compile rather than wiring the wrong dependency.
     */
    public static PortersViewModelFactory create(
        Provider<PreparingOrderPresenter> preparingOrderPresenter,
        Provider<OptionsInteractor> optionsInteractor,
        Provider<AppNotificationController> appNotificationController,
        Provider<AppNotificationFactory> appNotificationFactory,
        Provider<ResourceProvider> resourceProvider,
        Provider<ApiErrorMessages> apiErrorMessages,
        Provider<PorterOptionFormatter> porterOptionFormatter,
        Provider<PriceFormatter> priceFormatter
    ) {
        return new PortersViewModelFactory(
            preparingOrderPresenter,
            optionsInteractor,
            appNotificationController,
            appNotificationFactory,
            resourceProvider,
            apiErrorMessages,
            porterOptionFormatter,
            priceFormatter
        );
    }

    /**
     * Static and free of provider lookups, so code that already holds the eight dependencies can
     * build the view model directly; it only forwards them to the constructor.
     */
    public static PortersViewModel createViewModel(
        PreparingOrderPresenter preparingOrderPresenter,
        OptionsInteractor optionsInteractor,
        AppNotificationController appNotificationController,
        AppNotificationFactory appNotificationFactory,
        ResourceProvider resourceProvider,
        ApiErrorMessages apiErrorMessages,
        PorterOptionFormatter porterOptionFormatter,
        PriceFormatter priceFormatter
    ) {
        return new PortersViewModel(
            preparingOrderPresenter,
            optionsInteractor,
            appNotificationController,
            appNotificationFactory,
            resourceProvider,
            apiErrorMessages,
            porterOptionFormatter,
            priceFormatter
        );
    }

    @Override
    public PortersViewModel get() {
        // Arguments are evaluated left to right, so providers are resolved in field order; if one
        // get() throws, the later providers are not called and no view model is created.
        return createViewModel(
            preparingOrderPresenter.get(),
            optionsInteractor.get(),
            appNotificationController.get(),
            appNotificationFactory.get(),
            resourceProvider.get(),
            apiErrorMessages.get(),
            porterOptionFormatter.get(),
            priceFormatter.get()
        );
    }
}
