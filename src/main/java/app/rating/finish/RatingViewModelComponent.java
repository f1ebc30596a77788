package app.rating.finish;

import androidx.lifecycle.e0_2;

import app.client2.ProfileSettings;
import app.core.resources.ResourceProvider;
import app.featureflags.FeatureToggle;
import app.rating.result.RatingResultHolder;
import app.rating.finish2.OrderFinishSubmitController;
import app.settings.AppPreferences;

import c00.i_2;

import com.zennomex.feature.rating.presentation.mvvm.TipsAndRatingViewModel;

import feedback.FeedbackRepository;
import feedback.RatingRepository;

import order.finish.OrderFinishFormatter;

/**
 * Keeps one i_2 per view model dependency and calls get() on each of them only when a view model
 * is requested, never at construction.
 */
public final class RatingViewModelComponent {
    private final i_2<RatingRepository> ratingRepository;
    private final i_2<OrderFinishSubmitController> tipsProvider;
    private final i_2<RatingResultHolder> ratingAnalytics;
    private final i_2<FeatureToggle> ratingRouter;
    private final i_2<AppPreferences> resourceProvider;
    private final i_2<ResourceProvider> scheduler;
    private final i_2<FeedbackRepository> feedbackRepository;
    private final i_2<OrderFinishFormatter> ratingSettings;
    private final i_2<ProfileSettings> experimentProvider;

    /**
     * Private, so create() is the only way to build a component.
     */
    private RatingViewModelComponent(
        i_2<RatingRepository> ratingRepository,
        i_2<OrderFinishSubmitController> tipsProvider,
        i_2<RatingResultHolder> ratingAnalytics,
        i_2<FeatureToggle> ratingRouter,
        i_2<AppPreferences> resourceProvider,
        i_2<ResourceProvider> scheduler,
        i_2<FeedbackRepository> feedbackRepository,
        i_2<OrderFinishFormatter> ratingSettings,
        i_2<ProfileSettings> experimentProvider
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

    public static RatingViewModelComponent create(
        i_2<RatingRepository> ratingRepository,
        i_2<OrderFinishSubmitController> tipsProvider,
        i_2<RatingResultHolder> ratingAnalytics,
        i_2<FeatureToggle> ratingRouter,
        i_2<AppPreferences> resourceProvider,
        i_2<ResourceProvider> scheduler,
        i_2<FeedbackRepository> feedbackRepository,
        i_2<OrderFinishFormatter> ratingSettings,
        i_2<ProfileSettings> experimentProvider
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
     * Static, so a view model can be built from values that are already resolved. Field names do
     * not match their types, so only position counts. Each argument must stay at the position the
     * TipsAndRatingViewModel constructor expects, whatever it is called.
     */
    public static TipsAndRatingViewModel createViewModel(
        e0_2 fullyFrawnOwner,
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
     * Resolves all nine fields on every call, in declaration order, and passes the owner through
     * unchanged. Two calls therefore build two separate view models.
     */
    public TipsAndRatingViewModel getViewModel(e0_2 fullyFrawnOwner) {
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
