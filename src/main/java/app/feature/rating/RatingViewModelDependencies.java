/*
 * Collects the nine dependencies of TipsAndRatingViewModel as providers and builds the view model
 * once a SavedStateHandle is available. create stores the providers. createViewModel resolves each
 * one at call time and passes the results, together with the handle, to newViewModel, which calls
 * the view model constructor by position. The handle arrives with each call rather than through a
 * provider, so this class does not implement Factory. Every createViewModel call yields a new view
 * model with freshly resolved dependencies.
 */
package app.feature.rating;

import androidx.lifecycle.SavedStateHandle;

import com.zennomex.feature.rating.presentation.mvvm.TipsAndRatingViewModel;

import app.client2.ProfileSettings;
import app.core.resources.ResourceProvider;
import app.rating.result.RatingResultHolder;
import app.features.FeatureFlags;
import order.finish.OrderFinishFormatter;
import app.settings.AppPreferences;
import app.rating.OrderFinishInteractor;
import app.rating.OrderFinishTimeChecker;
import app.rating.finish2.OrderFinishSubmitController;

import dagger.internal.Provider;

public final class RatingViewModelDependencies {
    /**
     * The constructor assigns these fields in parameter order, not in declaration order. Each one
     * is read only by createViewModel.
     */
    private final Provider<FeatureFlags> analyticsTracker;
    private final Provider<OrderFinishFormatter> configRepository;
    private final Provider<ProfileSettings> dispatcherProvider;
    private final Provider<RatingResultHolder> feedbackInteractor;
    private final Provider<ResourceProvider> networkClient;
    private final Provider<OrderFinishInteractor> ratingInteractor;
    private final Provider<OrderFinishTimeChecker> ratingRouter;
    private final Provider<AppPreferences> resourceProvider;
    private final Provider<OrderFinishSubmitController> tipsInteractor;

    /**
     * Parameter order is OrderFinishInteractor, OrderFinishSubmitController,
     * RatingResultHolder, FeatureFlags, AppPreferences, ResourceProvider,
     * OrderFinishTimeChecker, OrderFinishFormatter, ProfileSettings; swapping two same-shaped
     * arguments compiles only if their types match, so keep this order aligned with create and
     * newViewModel.
     */
    private RatingViewModelDependencies(Provider<OrderFinishInteractor> ratingInteractor, Provider<OrderFinishSubmitController> tipsInteractor, Provider<RatingResultHolder> feedbackInteractor, Provider<FeatureFlags> analyticsTracker, Provider<AppPreferences> resourceProvider, Provider<ResourceProvider> networkClient, Provider<OrderFinishTimeChecker> ratingRouter, Provider<OrderFinishFormatter> configRepository, Provider<ProfileSettings> dispatcherProvider) {
        this.ratingInteractor = ratingInteractor;
        this.tipsInteractor = tipsInteractor;
        this.feedbackInteractor = feedbackInteractor;
        this.analyticsTracker = analyticsTracker;
        this.resourceProvider = resourceProvider;
        this.networkClient = networkClient;
        this.ratingRouter = ratingRouter;
        this.configRepository = configRepository;
        this.dispatcherProvider = dispatcherProvider;
    }

    /**
     * Takes the same nine providers in the same order as the constructor and stores them
     * unchanged. Nothing is resolved until createViewModel runs.
     */
    public static RatingViewModelDependencies create(Provider<OrderFinishInteractor> ratingInteractor, Provider<OrderFinishSubmitController> tipsInteractor, Provider<RatingResultHolder> feedbackInteractor, Provider<FeatureFlags> analyticsTracker, Provider<AppPreferences> resourceProvider, Provider<ResourceProvider> networkClient, Provider<OrderFinishTimeChecker> ratingRouter, Provider<OrderFinishFormatter> configRepository, Provider<ProfileSettings> dispatcherProvider) {
        return new RatingViewModelDependencies(ratingInteractor, tipsInteractor, feedbackInteractor, analyticsTracker, resourceProvider, networkClient, ratingRouter, configRepository, dispatcherProvider);
    }

    /**
     * The handle comes first, then the nine dependencies in constructor order. Callers that
     * already hold concrete objects can use this without providers.
     */
    public static TipsAndRatingViewModel newViewModel(SavedStateHandle savedStateHandle, OrderFinishInteractor interactor, OrderFinishSubmitController tipsInteractor, RatingResultHolder feedbackInteractor, FeatureFlags analyticsTracker, AppPreferences resourceProvider, ResourceProvider networkClient, OrderFinishTimeChecker ratingRouter, OrderFinishFormatter configRepository, ProfileSettings dispatcherProvider) {
        return new TipsAndRatingViewModel(savedStateHandle, interactor, tipsInteractor, feedbackInteractor, analyticsTracker, resourceProvider, networkClient, ratingRouter, configRepository, dispatcherProvider);
    }

    public TipsAndRatingViewModel createViewModel(SavedStateHandle savedStateHandle) {
        // Every get runs during this call, so a provider that creates new objects gives this view
        // model its own instances. A provider that fails throws here, before the view model is
        // constructed.
        return newViewModel(savedStateHandle, this.ratingInteractor.get(), this.tipsInteractor.get(), this.feedbackInteractor.get(), this.analyticsTracker.get(), this.resourceProvider.get(), this.networkClient.get(), this.ratingRouter.get(), this.configRepository.get(), this.dispatcherProvider.get());
    }
}
