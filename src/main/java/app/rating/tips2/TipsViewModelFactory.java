/*
 * Builds TipsViewModel instances by combining a per-call SavedStateHandle with five dependencies
 * taken from Dagger providers. create stores the providers. createViewModel pulls each provider at
 * call time and hands the results to newViewModel, which calls the TipsViewModel constructor.
 * Because the handle arrives with each call, one factory can serve many view models.
 */
package app.rating.tips2;

import androidx.lifecycle.SavedStateHandle;

import com.zennomex.feature.rating.presentation.mvvm.tips.TipsViewModel;

import app.core.resources.ResourceProvider;
import feature.rating.tips.TipsSelectionMapper;
import app.rating.notifications.NotificationDefaults;
import app.order.interactor.OrderTipsInteractor;
import text.format.ApiErrorMessages;

import dagger.internal.Provider;

public final class TipsViewModelFactory {
    private final Provider<ResourceProvider> resourceProvider;
    private final Provider<ApiErrorMessages> apiErrorMessages;
    private final Provider<NotificationDefaults> appNotificationFactory;
    private final Provider<OrderTipsInteractor> orderTipsInteractor;
    private final Provider<TipsSelectionMapper> tipsSectionProvider;

    /**
     * Parameter order differs from field declaration order: mapper, interactor, notification
     * defaults, resources, then error messages. Keep the assignments matched by name when editing.
     */
    private TipsViewModelFactory(Provider<TipsSelectionMapper> provider, Provider<OrderTipsInteractor> provider2, Provider<NotificationDefaults> provider3, Provider<ResourceProvider> provider4, Provider<ApiErrorMessages> provider5) {
        this.tipsSectionProvider = provider;
        this.orderTipsInteractor = provider2;
        this.appNotificationFactory = provider3;
        this.resourceProvider = provider4;
        this.apiErrorMessages = provider5;
    }

    public static TipsViewModelFactory create(Provider<TipsSelectionMapper> provider, Provider<OrderTipsInteractor> provider2, Provider<NotificationDefaults> provider3, Provider<ResourceProvider> provider4, Provider<ApiErrorMessages> provider5) {
        return new TipsViewModelFactory(provider, provider2, provider3, provider4, provider5);
    }

    /**
     * Argument order must follow the TipsViewModel constructor: handle first, then mapper,
     * interactor, notification defaults, resources and error messages.
     */
    public static TipsViewModel newViewModel(SavedStateHandle handle, TipsSelectionMapper tipsSectionProvider, OrderTipsInteractor orderTipsInteractor, NotificationDefaults appNotificationFactory, ResourceProvider resourceProvider, ApiErrorMessages apiErrorMessages) {
        return new TipsViewModel(handle, tipsSectionProvider, orderTipsInteractor, appNotificationFactory, resourceProvider, apiErrorMessages);
    }

    public TipsViewModel createViewModel(SavedStateHandle handle) {
        // Queries every provider on each call. Whether view models share dependencies therefore
        // depends on how those providers were bound.
        return newViewModel(handle, this.tipsSectionProvider.get(), this.orderTipsInteractor.get(), this.appNotificationFactory.get(), this.resourceProvider.get(), this.apiErrorMessages.get());
    }
}
