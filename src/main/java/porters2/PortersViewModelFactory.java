package porters2;

import app.core.price.PriceFormatter;
import app.core.resources.ResourceProvider;
import app.helpers.WelsaZaFormatter;
import app.inappnotification.factory.AppNotificationFactory;
import app.order.preparing.SolbeDorPresenter;

import c00.d_2;
import c00.i_2;

import com.zennomex.presentation.main.mainfragment.porters.viewmodel.PortersViewModel;

import options.OptionsInteractor;

import text.format.ApiErrorMessages;

import tgf.feature.inappnotification.AppNotificationController;

/**
 * Calls get() on all eight fields every time get() is called, so each call yields a new
 * PortersViewModel.
 */
public final class PortersViewModelFactory implements d_2<PortersViewModel> {
    private final i_2<SolbeDorPresenter> solbeDorPresenter;
    private final i_2<OptionsInteractor> optionsInteractor;
    private final i_2<AppNotificationController> appNotificationController;
    private final i_2<AppNotificationFactory> appNotificationFactory;
    private final i_2<ResourceProvider> resourceProvider;
    private final i_2<ApiErrorMessages> apiErrorMessages;
    private final i_2<WelsaZaFormatter> welsaZaFormatter;
    private final i_2<PriceFormatter> priceFormatter;

    /**
     * Private, so create() is the only way to build this factory.
     */
    private PortersViewModelFactory(
        i_2<SolbeDorPresenter> solbeDorPresenter,
        i_2<OptionsInteractor> optionsInteractor,
        i_2<AppNotificationController> appNotificationController,
        i_2<AppNotificationFactory> appNotificationFactory,
        i_2<ResourceProvider> resourceProvider,
        i_2<ApiErrorMessages> apiErrorMessages,
        i_2<WelsaZaFormatter> welsaZaFormatter,
        i_2<PriceFormatter> priceFormatter
    ) {
        this.solbeDorPresenter = solbeDorPresenter;
        this.optionsInteractor = optionsInteractor;
        this.appNotificationController = appNotificationController;
        this.appNotificationFactory = appNotificationFactory;
        this.resourceProvider = resourceProvider;
        this.apiErrorMessages = apiErrorMessages;
        this.welsaZaFormatter = welsaZaFormatter;
        this.priceFormatter = priceFormatter;
    }

    public static PortersViewModelFactory create(
        i_2<SolbeDorPresenter> solbeDorPresenter,
        i_2<OptionsInteractor> optionsInteractor,
        i_2<AppNotificationController> appNotificationController,
        i_2<AppNotificationFactory> appNotificationFactory,
        i_2<ResourceProvider> resourceProvider,
        i_2<ApiErrorMessages> apiErrorMessages,
        i_2<WelsaZaFormatter> welsaZaFormatter,
        i_2<PriceFormatter> priceFormatter
    ) {
        return new PortersViewModelFactory(
            solbeDorPresenter,
            optionsInteractor,
            appNotificationController,
            appNotificationFactory,
            resourceProvider,
            apiErrorMessages,
            welsaZaFormatter,
            priceFormatter
        );
    }

    /**
     * Static entry point for callers that already hold resolved values. The argument order must
     * match the PortersViewModel constructor.
     */
    public static PortersViewModel createViewModel(
        SolbeDorPresenter solbeDorPresenter,
        OptionsInteractor optionsInteractor,
        AppNotificationController appNotificationController,
        AppNotificationFactory appNotificationFactory,
        ResourceProvider resourceProvider,
        ApiErrorMessages apiErrorMessages,
        WelsaZaFormatter welsaZaFormatter,
        PriceFormatter priceFormatter
    ) {
        return new PortersViewModel(
            solbeDorPresenter,
            optionsInteractor,
            appNotificationController,
            appNotificationFactory,
            resourceProvider,
            apiErrorMessages,
            welsaZaFormatter,
            priceFormatter
        );
    }

    @Override
    public PortersViewModel get() {
        // Resolves the fields in declaration order, the same order the view model constructor
        // expects.
        return createViewModel(
            solbeDorPresenter.get(),
            optionsInteractor.get(),
            appNotificationController.get(),
            appNotificationFactory.get(),
            resourceProvider.get(),
            apiErrorMessages.get(),
            welsaZaFormatter.get(),
            priceFormatter.get()
        );
    }
}
