/*
 * Builds TipsAndRatingViewModel instances: create() stores nine dependency providers, and
 * getViewModel() pairs a caller-supplied SavedStateHandle with a value from each provider before
 * handing all ten arguments to createViewModel(). The static createViewModel() only forwards its
 * arguments to the view model constructor, so it also works with dependencies obtained elsewhere.
 * Each getViewModel() call constructs a new view model, and the handle is never stored here.
 */
package app.rating.finish;

import androidx.lifecycle.SavedStateHandle;

import app.client2.ProfileSettings;
import app.core.resources.ResourceProvider;
import app.featureflags.FeatureToggle;
import app.rating.result.RatingResultHolder;
import app.rating.finish2.OrderFinishSubmitController;
import app.settings.AppPreferences;

import dagger.internal.Provider;

import com.zennomex.feature.rating.presentation.mvvm.TipsAndRatingViewModel;

import feedback.FeedbackRepository;
import feedback.RatingRepository;

import order.finish.OrderFinishFormatter;

/**
 * Keeps one Provider per view model dependency and calls get() on each of them only when a view model
 * is requested, never at construction.
 */
public final class RatingViewModelComponent {
    /**
     * Providers are kept in the order createViewModel() expects after the handle, and
     * getViewModel() resolves them in that same order.
     */
    private final Provider<RatingRepository> ratingRepository;
    private final Provider<OrderFinishSubmitController> tipsProvider;
    private final Provider<RatingResultHolder> ratingAnalytics;
    private final Provider<FeatureToggle> ratingRouter;
    private final Provider<AppPreferences> resourceProvider;
    private final Provider<ResourceProvider> scheduler;
    private final Provider<FeedbackRepository> feedbackRepository;
    private final Provider<OrderFinishFormatter> ratingSettings;
    private final Provider<ProfileSettings> experimentProvider;

    /**
     * Private, so create() is the only way in; nothing is checked for null here, so a null
     * provider only fails later, when getViewModel() calls get() on it.
     */
    private RatingViewModelComponent(
        Provider<RatingRepository> ratingRepository,
        Provider<OrderFinishSubmitController> tipsProvider,
        Provider<RatingResultHolder> ratingAnalytics,
        Provider<FeatureToggle> ratingRouter,
        Provider<AppPreferences> resourceProvider,
        Provider<ResourceProvider> scheduler,
        Provider<FeedbackRepository> feedbackRepository,
        Provider<OrderFinishFormatter> ratingSettings,
        Provider<ProfileSettings> experimentProvider
    ) {
        this.ratingRepository = ratingRepository;
        this.tipsProvider = tipsProvider;
        this.ratingAnalytics = ratingAnalytics;
        this.ratingRouter = ratingRouter;
        this.resourceProvider = resourceProvider;
        this.scheduler = scheduler;
        this.feedbackRepository = feedbackRepository;
        this.ratingSettings = ratingSettings;
        this.experimentProvider = experimentProvider;
    }

    /**
     * Parameters follow the constructor's order; all nine provider types differ, so passing two of
     * them in swapped positions is a compile error rather than a wrong wiring.
     */
    public static RatingViewModelComponent create(
        Provider<RatingRepository> ratingRepository,
        Provider<OrderFinishSubmitController> tipsProvider,
        Provider<RatingResultHolder> ratingAnalytics,
        Provider<FeatureToggle> ratingRouter,
        Provider<AppPreferences> resourceProvider,
        Provider<ResourceProvider> scheduler,
        Provider<FeedbackRepository> feedbackRepository,
        Provider<OrderFinishFormatter> ratingSettings,
        Provider<ProfileSettings> experimentProvider
    ) {
        return new RatingViewModelComponent(
            ratingRepository,
            tipsProvider,
            ratingAnalytics,
            ratingRouter,
            resourceProvider,
            scheduler,
            feedbackRepository,
            ratingSettings,
            experimentProvider
        );
    }

    /**
     * Plain pass-through to the view model constructor, with the SavedStateHandle first and the
     * rest in the order received.
     */
    public static TipsAndRatingViewModel createViewModel(
        SavedStateHandle fullyFrawnOwner,
        RatingRepository ratingRepository,
        OrderFinishSubmitController tipsProvider,
        RatingResultHolder ratingAnalytics,
        FeatureToggle ratingRouter,
        AppPreferences resourceProvider,
        ResourceProvider scheduler,
        FeedbackRepository feedbackRepository,
        OrderFinishFormatter ratingSettings,
        ProfileSettings experimentProvider
    ) {
        return new TipsAndRatingViewModel(
            fullyFrawnOwner,
            ratingRepository,
            tipsProvider,
            ratingAnalytics,
            ratingRouter,
            resourceProvider,
            scheduler,
            feedbackRepository,
            ratingSettings,
            experimentProvider
        );
    }

    /**
     * Java evaluates these arguments left to right, so if one get() throws, the providers after it
     * are not called and no view model is built; for example, a failure in
     * feedbackRepository.get() leaves ratingSettings and experimentProvider untouched.
     */
    public TipsAndRatingViewModel getViewModel(SavedStateHandle fullyFrawnOwner) {
        return createViewModel(
            fullyFrawnOwner,
            ratingRepository.get(),
            tipsProvider.get(),
            ratingAnalytics.get(),
            ratingRouter.get(),
            resourceProvider.get(),
            scheduler.get(),
            feedbackRepository.get(),
            ratingSettings.get(),
            experimentProvider.get()
        );
    }
}
